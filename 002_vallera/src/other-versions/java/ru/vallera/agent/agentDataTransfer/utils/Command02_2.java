/*
 * Sends info request "02" with sub-code "2" and reads the firmware version from the response,
 * either as three numeric parts or as one value.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class Command02_2 extends InfoCommandRequest {
  
  public Command02_2() {
    super("02", "2");
  }
  
  public SemVersion getFwSemVersion(final CommandResponse data) {
    // With three or more parameters, the first three form the version. For example, "3", "5", "12"
    // gives "3.5.12" here and a SemVersion built from 3, 5 and 12.
    if (data.getParams().size() >= 3) {
      return new SemVersion(data.getInt(0), data.getInt(1), data.getInt(2));
    }
    return new SemVersion(data.getInt(0));
  }
  
  public String getFwVersion(final CommandResponse data) {
    if (data.getParams().size() >= 3) {
      return data.getString(0) + "." + data.getString(1) + "." + data.getString(2);
    }
    return data.getString(0);
  }
  
  /**
   * Ignores the parameter count and always returns parameter 0.
   */
  public String getBaseVersion(final CommandResponse data) {
    return data.getString(0);
  }
}
