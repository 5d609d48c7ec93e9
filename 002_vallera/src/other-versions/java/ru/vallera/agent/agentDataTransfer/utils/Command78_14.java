/*
 * Sends info request "78" with sub-code "14" and reads the FFD version code from parameter 2 of
 * the response. One method maps that code to a version label and the other parses it as a number,
 * and each falls back to its own default when the parameter is missing or empty.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.util.HashMap;
import java.util.Map;

import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

/**
 * 78.14 - информация об использованной версии ФФД
 */
public class Command78_14 extends InfoCommandRequest {
  
	private static final int DEFAULT_FFD_VERSION_NUM = 2; 							// ФФД 1.05 (по умолчанию)
	private static final String DEFAULT_FFD_VERSION = "1.0";
	
	/**
	 * Maps the numeric code sent by the device to the version label.
	 */
	private static final Map<String, String> FFD_VERSIONS = new HashMap<>();
	
	static {
		FFD_VERSIONS.put("2", "1.05");
		FFD_VERSIONS.put("3", "1.1");
		FFD_VERSIONS.put("4", "1.2");
	}
	
  public Command78_14() {
  	// Информация об использованной версии ФФД
    super("78", "14");
  }
  
  /**
   * An unknown code such as "5" falls back to the default label, just as a missing one does.
   */
  public String getFfdVersion(final CommandResponse data) {
  	String ffdVersionKktNum = data.getStringSafe(2);
		if(ffdVersionKktNum != null && !ffdVersionKktNum.isEmpty()) {
			return FFD_VERSIONS.getOrDefault(ffdVersionKktNum, DEFAULT_FFD_VERSION);
		}
		return DEFAULT_FFD_VERSION;
  }

  public Integer getFfdVersionNum(final CommandResponse data) {
  	String ffdVersionKktNum = data.getStringSafe(2);
  	if(ffdVersionKktNum != null && !ffdVersionKktNum.isEmpty()) {
  		// A non-numeric code makes parseInt throw NumberFormatException. For example, "3" gives 3.
  		return Integer.parseInt(ffdVersionKktNum);
  	}
  	return DEFAULT_FFD_VERSION_NUM;
  }
}
