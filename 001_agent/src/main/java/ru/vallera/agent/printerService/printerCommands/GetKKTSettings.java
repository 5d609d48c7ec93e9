/*
 * Reads one settings-table entry with GET_KKT_SETTINGS_FROM_TABLE and returns the answer fields.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;

public class GetKKTSettings extends BasePrinterCommand {

  private GetKKTSettings(AgentModel agentModel) {
    super(agentModel);
  }

  public static GetKKTSettings build(AgentModel agentModel) {
    return new GetKKTSettings(agentModel);
  }

  /**
   * data is the table request joined with FS; GetOfdTimers, for example, sends "79" FS "0" and
   * reads element 0 of the result.
   */
  public String[] getKKTSettings(String data) throws Exception {
    answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_SETTINGS_FROM_TABLE, data);
    if (!answerPacket.haveError()) {
      return answerPacket.getData();
    } else {
      throw new Exception("Error getKKTSettings");
    }
  }
}
