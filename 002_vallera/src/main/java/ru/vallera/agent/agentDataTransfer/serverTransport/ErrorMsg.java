/*
 * Holds fixed Russian-language error message constants for the server transport, covering failures
 * to load or start updates, malformed data, bad FN or registration numbers, unsent OFD documents,
 * a wrong FN status and failed data transfer.
 */
package ru.vallera.agent.agentDataTransfer.serverTransport;

public class ErrorMsg {

	public static final String ERROR_GET_UPDATES_FROM_SERVER = "Ошибка загрузки обновлений";
	public static final String ERROR_START_UPDATE_PROCESS = "Ошибка запуска обновления";
	public static final String ERROR_NO_VALID_DATA = "Некорректный формат данных";
	public static final String ERROR_NO_VALID_FN_NUMBER = "Указан некорректный номер ФН";
	public static final String ERROR_NO_VALID_REG_NUMBER = "Некорректный регистрационный номер";
    public static final String ERROR_HAVE_UNSENT_DOC = "Имеются неотправленные ОФД документы";
    public static final String ERROR_FN_STATUS = "Неверный статус ФН";
    public static final String ERROR_KKT_DATA = "Ошибка передачи данных в ФР";

}
