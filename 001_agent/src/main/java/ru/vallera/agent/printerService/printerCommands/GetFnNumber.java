/*
 * Sends GET_KKT_FN_DATA with parameter "1" and returns the answer's second field as text, throwing
 * a plain Exception when the answer reports an error.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;

public class GetFnNumber extends BasePrinterCommand {
  private GetFnNumber(AgentModel agentModel){
    super(agentModel);
  }

  public static GetFnNumber build(AgentModel agentModel){
    return new GetFnNumber(agentModel);
  }

  public String getFnNumber() throws Exception {
    answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_FN_DATA, "1");
    if(!answerPacket.haveError()) {
      // Returned unparsed; an answer with only one field throws ArrayIndexOutOfBoundsException.
      return answerPacket.getData()[1];
    } else {
      throw new Exception("Error getFnNumber");
    }
  }

}
