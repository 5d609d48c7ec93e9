package ru.vallera.agent.agentDataTransfer.utils;

import java.util.List;

import ru.vallera.agent.api.apiData.AllTaxModes;
import ru.vallera.agent.api.apiData.AllWorkModes;
import ru.vallera.agent.api.apiUtils.ByteUtils;

/**
 * Результат выполнения:
 * <ol>
 *   <li>доступные системы налогообложения (см. AllTaxModes)
 *   <li>Получение успешно: доступные режимы (см. AllWorkModes)
 *   <li>Получение успешно: активные режимы (см. AllWorkModes)
 * </ol>
 */
public class Command02_23 extends InfoCommandRequest {

	public Command02_23() {
		super("02", "23");
	}
	
	public List<String> getTaxModes(CommandResponse response) {
		return AllTaxModes.asModes(response.getInt(0));
	}
	
	/**
	 * Field 1 holds the available modes and field 2 the active ones.
	 */
	public List<String> getWorkModes(CommandResponse response) {
		return AllWorkModes.asModes(response.getInt(1), response.getInt(2));
	}
	
	/**
	 * Only the available-modes field is checked, not the active one.
	 */
	public boolean isAutonomic(CommandResponse response) {
		return  ByteUtils.hasBit(response.getInt(1), AllWorkModes.MainWorkMode.AUTONOMIC.getBitNum());
	}

}
