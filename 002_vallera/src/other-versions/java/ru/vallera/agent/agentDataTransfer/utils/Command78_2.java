/*
 * Sends info request "78" with sub-code "2" and reads the warning flags (parameter 2) and a
 * registration state (parameter 0).
 */
package ru.vallera.agent.agentDataTransfer.utils;

import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class Command78_2 extends InfoCommandRequest {
  
  public Command78_2() {
    super("78", "2");
  }

  
  public int getWarningFlags(final CommandResponse data) {
    return data.getInt(2);
  }
  
  public boolean isFnRegistered(final CommandResponse data) {
    // A state of 3 or higher counts as registered, so 2 gives false and 3 gives true.
    return data.getInt(0) >= 3;
  }
}
