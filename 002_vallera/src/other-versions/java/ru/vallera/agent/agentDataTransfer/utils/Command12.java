/*
 * Writes a table value with request "12", built from table number, index and value or from a ready
 * parameter list.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.util.Arrays;
import java.util.List;

import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class Command12 extends InfoCommandRequest {
  
	/**
	 * Returns this same instance, so callers can treat it as a plain InfoCommandRequest.
	 */
	public InfoCommandRequest request() {
		return this;
	}
	
	public Command12(String tableNumber, String index, String value) {
		super("12",  Arrays.asList(tableNumber, index, value));
	}
	
	public Command12(List<String> params) {
		super("12", params);
	}

	/**
	 * Ignores the response and always returns 0.
	 */
	public Integer noValue(final CommandResponse data) {
    return 0;
  }
}
