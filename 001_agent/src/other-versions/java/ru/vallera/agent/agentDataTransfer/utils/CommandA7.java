package ru.vallera.agent.agentDataTransfer.utils;

/**
 * Результат выполнения:
 * <ol>
 *   <li>УИ ВИКИ
 *   <li>Номер дизайна (RegNo)
 *   <li>Время формирования дизайна (DesignCreatedAt)
 *   <li>Contents Hash (ContentsMD5)
 *   <li>Номер сертификата ВИКИ в формате HEX (при наличии ВИКИ)
 *   <li>Заводской номер ККТ
 * </ol>
 */
public class CommandA7 extends InfoCommandRequest {

	public CommandA7() {
		super("A7");
	}

	/**
	 * Returns the whole field, so the caller must split off the design number.
	 */
	public String getUuid(CommandResponse response) { // содержит уи и номер дизайна (ECRData = "UUID DesignNo ...")
		return response.getString(0);
	}

	public String getFactoryNumber(CommandResponse response) {
		return response.getString(5);
	}

	public String getRegistryName(CommandResponse response) {
		return response.getString(4);
	}

}
