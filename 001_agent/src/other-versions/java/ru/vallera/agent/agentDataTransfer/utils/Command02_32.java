package ru.vallera.agent.agentDataTransfer.utils;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Результат выполнения:
 * <ol>
 *   <li>Номер дизайна (целое неотрицательное число)
 *   <li>Время формирования дизайна (Число - время в UnixTime)
 *   <li>Contents Hash в формате MD5 в hex-строке нижнем регистре
 *       (в ОС в нижнем регистре, в VIKI - в верхнем. Нужно конвертировать)
 *       Либо проверочный код (неигнорируемая ошибка ККТ, 3 hex знака CS`S)
 * </ol>
 */
public class Command02_32 extends InfoCommandRequest {

	public Command02_32() {
		super("02", "32");
	}
	
	public Integer getDesignNumber(CommandResponse response) {
		return response.getIntSafe(0);
	}
	
	public Long getDesignCreatedAtUnixTime(CommandResponse response) {
		return response.getLongSafe(1);
	}

	/**
	 * Missing or zero time gives null; otherwise the epoch seconds are shown in the JVM default
	 * zone, in ISO format with offset.
	 */
	public String getDesignCreatedAt(CommandResponse response) {
		Long unixTime = getDesignCreatedAtUnixTime(response);
		if (unixTime == null || unixTime == 0)
			return null;

		return Instant.ofEpochSecond(unixTime).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
	}

	/**
	 * @return MD5 в нижнем регистре
	 */
	public String getDesignMd5(CommandResponse response) {
		return response.getStringSafe(2);
	}
}
