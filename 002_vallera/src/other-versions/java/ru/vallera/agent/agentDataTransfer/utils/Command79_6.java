/*
 * Sends info request "79" with sub-code "6" and reads the same layout as "78"/"7": unsent count in
 * parameter 1, last document number in parameter 2, and its date and time in parameters 3 and 4.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.time.LocalDateTime;

import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class Command79_6 extends InfoCommandRequest {
  
  public Command79_6() {
    super("79", "6");
  }
  
  public int getUnsentCount(final CommandResponse data) {
    return data.getInt(1);
  }
  
  /**
   * Uses the safe getter, while the count above reads parameter 1 directly with getInt.
   */
  public Long getLastDocNumber(final CommandResponse data) {
    return data.getLongSafe(2);
  }
  
  public LocalDateTime getLastDocTime(final CommandResponse data) {
    return data.getDateAndTimeSafe(3, 4);
  }
}
