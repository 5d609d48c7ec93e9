/*
 * Sends info request "02" with sub-code "4" and returns parameter 0 of the response as the
 * registry number.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class Command02_4 extends InfoCommandRequest {
  
  public Command02_4() {
    super("02", "4");
  }
  
  public String getRegistryNumber(final CommandResponse data) {
    return data.getString(0);
  }
}
