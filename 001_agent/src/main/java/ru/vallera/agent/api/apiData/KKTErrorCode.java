/*
 * Maps device error codes to Russian message texts. The static block fills one class-wide HashMap
 * when the class initializes, and getErrorMsg only reads it, falling back to a generic message
 * that carries the code for anything absent.
 */
package ru.vallera.agent.api.apiData;

import java.util.HashMap;
import java.util.Map;

public class KKTErrorCode {
	/**
	 * Keys are two-character uppercase hex-style strings such as "0A"; lookups are exact string
	 * matches, so "0a" or "A" miss and get the fallback text.
	 */
	private static Map<String,String> errorsMsgMap = new HashMap<>();
	
	static {
		// Entries are only added here; nothing in the class removes or changes them after
		// initialization.
		errorsMsgMap.put("01", "Функция невыполнима при данном статусе ККТ");
		errorsMsgMap.put("02", "В команде указан неверный номер функции");
		errorsMsgMap.put("03", "Некорректный формат или параметр команды");
		errorsMsgMap.put("04", "Переполнение буфера коммуникационного порта");
		errorsMsgMap.put("05", "Таймаут при передаче байта информации");
		errorsMsgMap.put("06", "В протоколе указан неверный пароль");
		errorsMsgMap.put("07", "Ошибка контрольной суммы в команде");
		errorsMsgMap.put("08", "Конец бумаги");
		errorsMsgMap.put("09", "Принтер не готов");
		errorsMsgMap.put("0A", "Текущая смена больше 24 часов");
		errorsMsgMap.put("0B", "Разница во времени в команде начала работы, больше 8 минут");
		errorsMsgMap.put("0C", "Вводимая дата более ранняя, чем дата последней фискальной операции");
		errorsMsgMap.put("0E", "Отрицательный результат");
		errorsMsgMap.put("0F", "Для выполнения команды необходимо закрыть смену");
		errorsMsgMap.put("10", "Нет данных в журнале");
		errorsMsgMap.put("11", "Ошибка при работе с SD-картой");
		errorsMsgMap.put("12", "Ошибка посылки данных в ОФД");
		errorsMsgMap.put("20", "Фатальная ошибка ККТ");
		errorsMsgMap.put("41", "Некорректный  формат или параметр команды ФН");
		errorsMsgMap.put("42", "Некорректное состояние ФН");
		errorsMsgMap.put("43", "Ошибка ФН");
		errorsMsgMap.put("44", "Ошибка КС");
		errorsMsgMap.put("45", "Исчерпан временной ресурс использования ФН");
		errorsMsgMap.put("46", "ФН переполнен");
		errorsMsgMap.put("47", "Неверные дата или время");
		errorsMsgMap.put("48", "Нет запрошенных данных");
		errorsMsgMap.put("49", "Некорректные параметры команды");
		errorsMsgMap.put("50", "Превышен размер данных TLV");
		errorsMsgMap.put("51", "Нет транспортного соединения");
		errorsMsgMap.put("52", "Исчерпан ресурс КС");
		errorsMsgMap.put("54", "Исчерпана память хранения документов для ОФД");
		errorsMsgMap.put("55", "Время сообщения ФН на выдачу более 30 календарных дней");
		errorsMsgMap.put("56", "Продолжительность смены ФН более 24 часов");
		errorsMsgMap.put("57", "Разница более чем на 5 минут отличается от разницы, определенной по внутреннему таймеру ФН");
		errorsMsgMap.put("60", "Неверное сообщение от ОФД");
		errorsMsgMap.put("61", "Нет связи с ФН");
		errorsMsgMap.put("62", "Ошибка обмена с ФН");
		errorsMsgMap.put("63", "Слишком длинная команда для посылки в ФН");
	}

	/**
	 * Example: "08" returns its stored message, while "13" has no entry and yields the
	 * unknown-error text ending in code=13. A hit queries the map twice. A null code reaches
	 * HashMap.get, which accepts null and returns null, so the result ends in code=null.
	 */
	public static String getErrorMsg(String errorCode) {
		return errorsMsgMap.get(errorCode) != null ? errorsMsgMap.get(errorCode) : "Неизвестная ошибка code=" + errorCode;
	}
	

	
}
