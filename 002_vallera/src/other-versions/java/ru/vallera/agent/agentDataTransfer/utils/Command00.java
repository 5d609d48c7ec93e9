/*
 * Sends the status info request "00" and reads flags from its CommandResponse: parameter 0 holds
 * fatal bits and parameter 1 holds current bits. Every reader takes the response to this request
 * and decodes one flag or combination.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import ru.vallera.agent.api.apiUtils.ByteUtils;
import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class Command00 extends InfoCommandRequest {
  //Fatal status bits
  private static final int FATAL_FLAGS = 0;
  //Non fatal status bits
  private static final int CURRENT_FLAGS = 1;
  
  public Command00() {
    super("00");
  }
  
  public boolean isShiftOpen(final CommandResponse data) {
    return data.hasBit(CURRENT_FLAGS, 2);
  }
  
  public String getShiftStatus(final CommandResponse data) {
    // Any response whose open bit is clear yields "CLOSE".
    return isShiftOpen(data) ? "OPEN" : "CLOSE";
  }
  
  /**
   * The current-flag bit 1 is checked first, so the fatal parameter is read only when that bit is
   * clear.
   */
  public boolean isFnAvailable(final CommandResponse data) {
  	if (data.hasBit(CURRENT_FLAGS, 1)) {
      return false;
    }
  	int fatalFlags = getFatalFlags(data);
  	// Either fatal bit 2 or fatal bit 6 makes the result false, and only when all three bits are
  	// clear is it true.
  	if (ByteUtils.hasBit(fatalFlags, 2) || ByteUtils.hasBit(fatalFlags, 6)) {
  		return false;
  	}
  	return true;
  }
  
  public int getFatalFlags(final CommandResponse data) {
    return data.getInt(FATAL_FLAGS);
  }
  
  public int getCurrentFlags(final CommandResponse data) {
    return data.getInt(CURRENT_FLAGS);
  }
  
  public boolean isStartWorkNeeded(final CommandResponse data) {
    return data.hasBit(CURRENT_FLAGS, 0);
  }
}
