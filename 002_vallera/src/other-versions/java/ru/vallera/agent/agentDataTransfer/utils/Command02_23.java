/*
 * Sends info request "02" with sub-code "23" and turns the bit fields in its response into lists
 * of tax and work mode names through the mode catalogues.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.util.List;

import ru.vallera.agent.api.apiData.AllTaxModes;
import ru.vallera.agent.api.apiData.AllWorkModes;
import ru.vallera.agent.api.apiUtils.ByteUtils;
import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class Command02_23 extends InfoCommandRequest {
  
  public Command02_23() {
    super("02", "23");
  }
  
  public List<String> getTaxModes(final CommandResponse data) {
    //В параметрах несколько байт (битов)
    return AllTaxModes.asModes(data.getInt(0));
  }
  
  public List<String> getWorkModes(final CommandResponse data) {
    //В параметрах 1 и 2 параметры с битом
    return AllWorkModes.asModes(data.getInt(1), data.getInt(2));
  }
  
  /**
   * Reads only parameter 1, the same value passed first to asModes, and tests the bit number that
   * the AUTONOMIC mode declares.
   */
  public boolean isAutonomic(final CommandResponse data) {
    return ByteUtils.hasBit(data.getInt(1), AllWorkModes.MainWorkMode.AUTONOMIC.getBitNum()); 
  }
}
