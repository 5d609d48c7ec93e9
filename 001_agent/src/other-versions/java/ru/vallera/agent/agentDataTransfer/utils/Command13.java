package ru.vallera.agent.agentDataTransfer.utils;

import java.time.LocalDateTime;

/**
 * Результат выполнения:
 * <ol>
 *   <li>дата ДД.ММ.ГГ
 *   <li>время ЧЧ.СС
 * </ol>
 */
public class Command13 extends InfoCommandRequest {

	public Command13() {
		super("13");
	}
	
	/**
	 * Date from field 0 and time from field 1 are merged into one value.
	 */
	public LocalDateTime getCurrentDateTime(CommandResponse response) {
		return response.getDateAndTime(0, 1);
	}

}
