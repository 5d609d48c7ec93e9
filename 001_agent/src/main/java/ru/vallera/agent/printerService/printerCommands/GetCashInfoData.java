/*
 * Reads the cash register's info record and replaces its fifth field with a version label taken
 * from a second GET_KKT_FN_DATA query.
 */
package ru.vallera.agent.printerService.printerCommands;

import java.util.HashMap;
import java.util.Map;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;
import ru.vallera.agent.api.apiData.CommandAnswerPacket;

public class GetCashInfoData extends BasePrinterCommand{
  private static final String DEFAULT_FFD_VERSION = "1.0";
  /**
   * Maps the raw code in the FN answer's fourth field to a version label; codes absent from this
   * map fall back to DEFAULT_FFD_VERSION.
   */
  private static final Map<String, String> FFD_VERSIONS = new HashMap<>();

  static {
    FFD_VERSIONS.put("2", "1.05");
    FFD_VERSIONS.put("3", "1.1");
    FFD_VERSIONS.put("4", "1.2");
  }

  private GetCashInfoData(AgentModel agentModel){
    super(agentModel);
  }

  public static GetCashInfoData build(AgentModel agentModel){
    return new GetCashInfoData(agentModel);
  }

  public String[] getCashInfoData() throws Exception {
    answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_CASH_INFO, "");
    if(answerPacket.haveError()) {
      throw new Exception("Error GetCashInfoData");
    }
    String[] data = answerPacket.getData();
    // Overwrites index 4 in place, so the answer must carry at least five fields or an
    // ArrayIndexOutOfBoundsException is thrown.
    data[4] = getFfdVersion();
    return data;
  }

  public String getFfdVersion() throws Exception {
    // Uses a local packet, so the answerPacket field still holds the cash-info answer after this
    // call.
    CommandAnswerPacket answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_FN_DATA, "14");
    if(answerPacket.haveError()) {
      throw new Exception("Error getFfdVersion");
    }
    String ffdVersion = answerPacket.getData()[3];
    // Example: code "3" gives "1.1", while code "5", null or an empty string gives "1.0".
    return  ffdVersion == null || ffdVersion.isEmpty() ? DEFAULT_FFD_VERSION : (FFD_VERSIONS.get(ffdVersion) != null) ? FFD_VERSIONS.get(ffdVersion) : DEFAULT_FFD_VERSION;
  }
}
