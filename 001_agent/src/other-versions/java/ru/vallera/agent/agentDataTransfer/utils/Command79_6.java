package ru.vallera.agent.agentDataTransfer.utils;

import java.time.LocalDateTime;

/**
 * Результат выполнения:
 * <ol>
 *   <li>Версия структуры запроса
 *   <li>Всего ККТ только для проверки чеков
 *   <li>ККТ только для проверки чеков к отсылке
 *   <li>ККТ только для проверки чеков первый в базе
 *   <li>Дата ККТ только для проверки чеков первого в базе
 * </ol>
 */
public class Command79_6 extends InfoCommandRequest {

	public Command79_6() {
		super("79", "6");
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
