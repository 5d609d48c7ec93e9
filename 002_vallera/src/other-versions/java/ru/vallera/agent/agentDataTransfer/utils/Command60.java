/*
 * Sends request "60" with caller-given parameters and returns the response parameters as a string
 * array.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.util.List;

import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class Command60 extends InfoCommandRequest {
  
	public InfoCommandRequest request() {
		return this;
	}
	
	public Command60(List<String> params) {
		super("60", params);
	}
	
	public String[] getResult(final CommandResponse data) {
	  List<String> params = data.getParams();
	  // Keeps the parameter order, and an empty list gives a zero-length array.
	  return params.toArray(new String[0]);
  }
}
