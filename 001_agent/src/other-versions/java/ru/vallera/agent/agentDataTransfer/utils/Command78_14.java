package ru.vallera.agent.agentDataTransfer.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Результат выполнения:
 * <ol>
 *   <li>ID блока ФН
 *   <li>Версия ФН
 *   <li>Версия ФФД ФН
 *   <li>Тип ФН
 * </ol>
 */
public class Command78_14 extends InfoCommandRequest {

	/**
	 * Версия, используемая по умолчанию.
	 */
	private static final String DEFAULT_FFD_VERSION = "1.0";

	/**
	 * Версия ФФД из кода результата/ FFD version from result code.
	 */
	private static final Map<String, String> FFD_VERSIONS = new HashMap<>();

	static {
		FFD_VERSIONS.put("2", "1.05");
		FFD_VERSIONS.put("3", "1.1");
		FFD_VERSIONS.put("4", "1.2");
	}

	public Command78_14() {
		super("78", "14");
	}

	/**
	 * Field 2 holds the result code: "3" gives "1.1", while a missing, empty or unknown code such
	 * as "5" falls back to "1.0".
	 */
	public String getFfdVersion(CommandResponse response) {
		String ffdVersion = response.getStringSafe(2);
		if (ffdVersion == null || ffdVersion.isEmpty()) {
			return DEFAULT_FFD_VERSION;
		} else {
			return FFD_VERSIONS.getOrDefault(ffdVersion, DEFAULT_FFD_VERSION);
		}
	}

}
