/*
 * Sends GET_KKT_FN_DATA with parameter "7" and parses the answer's third field as the count.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;

public class GetUnsentDocCount extends BasePrinterCommand {

  private GetUnsentDocCount(AgentModel agentModel) {
    super(agentModel);
  }

  public static GetUnsentDocCount build(AgentModel agentModel) {
    return new GetUnsentDocCount(agentModel);
  }

  public int getUnsentDocCount() throws Exception {
    answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_FN_DATA, "7");
    if (!answerPacket.haveError()) {
      try {
        // A non-numeric or null field, such as "12a", throws NumberFormatException, which is
        // rewrapped with the same message as a device error, so callers cannot tell the two cases
        // apart.
        return Integer.parseInt(answerPacket.getData()[2]);
      } catch (NumberFormatException e) {
        throw new Exception("Error getUnsentDocCount");
      }
    } else {
      throw new Exception("Error getUnsentDocCount");
    }
  }
}
