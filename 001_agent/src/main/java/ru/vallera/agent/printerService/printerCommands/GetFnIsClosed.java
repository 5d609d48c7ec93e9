/*
 * Reads the device status and reports one flag from it as a boolean.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;
import ru.vallera.agent.agentDataTransfer.utils.ComUtils;

public class GetFnIsClosed extends BasePrinterCommand {

  private GetFnIsClosed(AgentModel agentModel){ super(agentModel); }

  public static GetFnIsClosed build(AgentModel agentModel) { return new GetFnIsClosed(agentModel); }

  public boolean getFnIsClosed() throws Exception {
    answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_STATUS_DATA, "");
    if(!answerPacket.haveError())
      return ComUtils.getBit(Long.valueOf(answerPacket.getData()[1]), 4);
    else
      throw new Exception("Error getFnNumber");
  }

}
