package ru.vallera.agent.agentDataTransfer.utils;

import java.time.LocalDateTime;

/**
 * Результат выполнения:
 * <ol>
 *   <li>Версия структуры запроса
 *   <li>Всего ФД для ОФД
 *   <li>ФД для ОФД к отсылке
 *   <li>ФД для ОФД первый в базе
 *   <li>Дата ФД для ОФД первого в базе
 * </ol>
 */
public class Command78_7 extends InfoCommandRequest {

	public Command78_7() {
		super("78", "7");
	}

	public int getUnsentCount(CommandResponse response) {
		return response.getInt(1);
	}

	public Long getLastDocNumber(CommandResponse response) {
		return response.getLongSafe(2);
	}

	/**
	 * Date and time come from fields 3 and 4.
	 */
	public LocalDateTime getLastDocTime(CommandResponse response) {
		return response.getDateAndTimeSafe(3, 4);
	}

}
