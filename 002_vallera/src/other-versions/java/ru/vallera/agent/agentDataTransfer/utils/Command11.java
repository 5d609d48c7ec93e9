/*
 * Reads a table value with request "11", passing the index and the table index as parameters.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.util.Arrays;

import ru.vallera.kkt.InfoCommandRequest;

public class Command11 extends InfoCommandRequest {
  
  /**
   * When no table index is given, the second parameter defaults to "0".
   */
  public Command11(String index) {
    this(index, "0");
  }
  
  public Command11(String index, String tableIndex) {
    super("11", null, Arrays.asList(index, tableIndex));
  }
}
