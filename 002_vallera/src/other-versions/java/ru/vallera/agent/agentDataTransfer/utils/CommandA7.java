/*
 * Sends info request "A7" and reads a UUID, a registry name and a factory number from the
 * response.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class CommandA7 extends InfoCommandRequest {
  
  public CommandA7() {
    super("A7");
  }
  
  public String getUuid(final CommandResponse data) {
    return data.getString(0);
  }
  
  /**
   * The factory number is in parameter 5 and the registry name in parameter 4, not in method
   * order.
   */
  public String getFactoryNumber(final CommandResponse data) {
    return data.getString(5);
  }
  
  public String getRegistryName(final CommandResponse data) {
    return data.getString(4);
  }
}
