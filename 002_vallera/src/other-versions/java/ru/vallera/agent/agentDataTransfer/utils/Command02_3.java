/*
 * Sends info request "02" with sub-code "3" and returns parameter 0 of the response as the INN.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class Command02_3 extends InfoCommandRequest {
  
  public Command02_3() {
    super("02", "3");
  }
  
  public String getInn(final CommandResponse data) {
    return data.getString(0);
  }
}
