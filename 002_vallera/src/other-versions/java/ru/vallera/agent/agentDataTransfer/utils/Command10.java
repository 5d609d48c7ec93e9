/*
 * Sends request "10" with a date string already in the device's format.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class Command10 extends InfoCommandRequest {
	
	public Command10(String dateKktFormat) {
		super("10", dateKktFormat);
	}

	/**
	 * Ignores the response and always returns 0.
	 */
	public Integer noValue(final CommandResponse data) {
    return 0;
  }
}
