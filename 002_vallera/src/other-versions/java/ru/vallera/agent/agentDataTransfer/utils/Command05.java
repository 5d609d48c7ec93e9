/*
 * Wraps request "05" with an extended command code chosen by the caller.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import ru.vallera.kkt.InfoCommandRequest;

public class Command05 extends InfoCommandRequest {
  
  public Command05(String extCommand) {
    super("05", extCommand);
  }
}
