/*
 * Sends info request "79" with sub-code "0" and reads the fill status from parameter 5 of the
 * response.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class Command79_0 extends InfoCommandRequest {
  
	/**
	 * Returns this same instance as an InfoCommandRequest.
	 */
	public InfoCommandRequest request() {
		return this;
	}
	
	public Command79_0() {
		super("79", "0");
	}

  
  public int getFillStatus(final CommandResponse data) {
    return data.getInt(5);
  }
}
