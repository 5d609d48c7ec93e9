/*
 * Passes caller-supplied parameters to GET_KKT_DATA and returns the whole answer array;
 * GetDateLastDocFromFn sends the same command with the fixed parameter "5".
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;

public class GetKKTData extends BasePrinterCommand {

  private GetKKTData(AgentModel agentModel) {
    super(agentModel);
  }

  public static GetKKTData build(AgentModel agentModel) {
    return new GetKKTData(agentModel);
  }

  public String[] getKKTData(String params) throws Exception {
    answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_DATA, params);
    if (!answerPacket.haveError()) {
      // The array comes straight from the packet, so the caller must check index bounds.
      return answerPacket.getData();
    } else {
      throw new Exception("Error GetKKTData");
    }
  }
}
