package ru.vallera.agent.agentDataTransfer.utils;

/**
 * Результат выполнения:
 * <ol>
 *   <li>Версия структуры запроса
 *   <li>Режим чтения, 0
 *   <li>Количество фискальных итогов
 *   <li>Номер первой записи
 *   <li>Номер последней записи
 *   <li>Состояние заполненности ФП
 * </ol>
 */
public class Command79_0 extends InfoCommandRequest {

	/**
	 * Returns this instance, so it can be used where the base request type is expected.
	 */
	public InfoCommandRequest request() {
		return this;
	}

	public Command79_0() {
		super("79", "0");
	}

	/**
	 * Состояние заполненности ФП
	 * 0 - не заполнено
	 * 1 - заполнено не до конца
	 * 2 - заполнено (имеет ресурс)
	 * 3 - заполнено и не имеет ресурса
	 */
	public int getFillStatus(CommandResponse response) {
		return response.getInt(5);
	}

}
