package ru.vallera.agent.agentDataTransfer.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Результат выполнения:
 * <ol>
 *   <li>Наименования предприятия
 *   <li>Адрес
 *   <li>ИНН
 *   <li>Заводской номер ФН
 *   <li>Заводской номер ККТ
 *   <li>Cистемы налогообложения (важно значение первого бита, см. AllTaxModes)
 *   <li>Основной флаг формата предоставления чека (manual=4, electronic=6)
 *   <li>Флаг автоматического выхода
 *   <li>Наименование ОФД
 *   <li>ИНН ОФД
 *   <li>Адрес сервера ОФД
 *   <li>Номер порта сервера ОФД
 *   <li>Адрес сайта проверки чеков ОФД
 *   <li>Интервал передачи документов в ОФД
 *   <li>Дата окончания эксплуатации ККТ
 *   <li>Локальное время (если > 7200 секунд от UnixTime ККТ, выдаётся UnixTime ККТ в строке и признак "Ошибка во времени")
 *   <li>Состояние сервисной часовой зоны (TZ) ККТ
 *   <li>Фактический адрес расчетов ДН (документов, подтверждающих расчет)
 * </ol>
 */
public class CommandA6 extends InfoCommandRequest {

	public CommandA6() {
		super("A6");
	}

	/**
	 * Name and address are trimmed; the other fields are returned as received.
	 */
	public String getLegalName(CommandResponse response) {
		return response.getString(0).trim();
	}

	public String getAddress(CommandResponse response) {
		return response.getString(1).trim();
	}

	public String getInn(CommandResponse response) {
		return response.getString(2);
	}

	public String getFnNumber(CommandResponse response) {
		return response.getString(3);
	}

	public String getRegistryNumber(CommandResponse response) {
		return response.getString(5);
	}

	public String getOfdName(CommandResponse response) {
		return response.getString(8);
	}

	public String getOfdInn(CommandResponse response) {
		return response.getString(9);
	}

	public String getOfdServerHost(CommandResponse response) {
		return response.getString(10);
	}

	public String getOfdServerPort(CommandResponse response) {
	    return response.getString(11);
	}

	public String getOfdCheckUrl(CommandResponse response) {
	    return response.getString(12);
	}

	public LocalDate getKktExpireDate(CommandResponse response) {
		return response.getDate(14);
	}

	/**
	 * Built from fields 15 and 16 together.
	 */
	public LocalDateTime getLocalTime(CommandResponse response) {
		return response.getDateAndTime(15, 16);
	}

	/**
	 * Field 17, the last field listed in the result description.
	 */
	public String getRealAddress(CommandResponse response) {
		return response.getString(17);
	}

}
