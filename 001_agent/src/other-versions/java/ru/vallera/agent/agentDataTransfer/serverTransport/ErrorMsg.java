package ru.vallera.agent.agentDataTransfer.serverTransport;

/**Класс констант с сообщениями об ошибках.*/
public class ErrorMsg {
	/**Сообщение об ошибке загрузки обновлений.*/
	public static final String ERROR_GET_UPDATES_FROM_SERVER = "Ошибка загрузки обновлений";
	/**Сообщение об ошибке несовпадения версий агента.*/
	public static final String ERROR_INCOMPATIBLE_VERSION = "Установлена более новая версия";
	/**Сообщение об ошибке запуска обновления.*/
	public static final String ERROR_START_UPDATE_PROCESS = "Ошибка запуска обновления";
	/**Сообщение об ошибке неверного формата данных.*/
	public static final String ERROR_NO_VALID_DATA = "Некорректный формат данных";
	/**Сообщение об ошибке неверного номера фн.*/
	public static final String ERROR_NO_VALID_FN_NUMBER = "Указан некорректный номер ФН";
	/**Сообщение об ошибке неверного регистрационного номера.*/
	public static final String ERROR_NO_VALID_REG_NUMBER = "Некорректный регистрационный номер";
	/**Сообщение об ошибке наличия неотправленных документов.*/
	public static final String ERROR_HAVE_UNSENT_DOC = "Имеются неотправленные ОФД документы";
	/**Сообщение об ошибке неверного статуса ФН.*/
	public static final String ERROR_FN_STATUS = "Неверный статус ФН";
	/**Сообщение об ошибке передачи данных в ФР.*/
	public static final String ERROR_KKT_DATA = "Ошибка передачи данных в ФР";
	
}
