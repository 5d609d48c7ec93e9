/*
 * Sends info request "13" and reads the device's current date and time from parameters 0 and 1.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.time.LocalDateTime;

import ru.vallera.agent.api.apiData.DataTimeKKT;
import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class Command13 extends InfoCommandRequest {
  
  public Command13() {
    super("13");
  }
  
  public LocalDateTime getCurrentDateTime(final CommandResponse data) {
    return data.getDateAndTime(0, 1);
  }
  
  /**
   * Joins the date and time strings with no separator before DataTimeKKT parses them.
   */
  public DataTimeKKT getCurrentDataTimeKKT(final CommandResponse data) {
    return new DataTimeKKT(data.getString(0) + data.getString(1));
  }
}
