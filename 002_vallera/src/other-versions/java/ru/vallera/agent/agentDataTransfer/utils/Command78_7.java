/*
 * Sends info request "78" with sub-code "7" and reads the unsent document count, the last document
 * number and its date and time.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.time.LocalDateTime;

import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class Command78_7 extends InfoCommandRequest {
  
  public Command78_7() {
    super("78", "7");
  }
  
  public int getUnsentCount(final CommandResponse data) {
    return data.getInt(1);
  }
  
  /**
   * Uses the safe getter, unlike the count above, which reads parameter 1 directly with getInt.
   */
  public Long getLastDocNumber(final CommandResponse data) {
    return data.getLongSafe(2);
  }
  
  /**
   * The date comes from parameter 3 and the time from parameter 4.
   */
  public LocalDateTime getLastDocTime(final CommandResponse data) {
    return data.getDateAndTimeSafe(3, 4);
  }
}
