package ru.vallera.agent.agentDataTransfer.utils;

/**
 * Результат выполнения:
 * <ol>
 *   <li>Стадия жизни ФН
 *   <li>Данные в ФН
 *   <li>Флаги предупреждения
 *   <li>Ресурс срока действия ФН в днях
 *   <li>Ресурс количества документов ФН
 *   <li>Количество незакрытых документов ФН
 * </ol>
 */
public class Command78_2 extends InfoCommandRequest {

	public Command78_2() {
		super("78", "2");
	}

	public int getWarningFlags(CommandResponse response) {
		return response.getInt(2);
	}

	/**
	 * Life stage in field 0 counts as registered from 3 upwards.
	 */
	public boolean isFnRegistered(CommandResponse response) {
		return response.getInt(0) >= 3;
	}

}
