/*
 * Sends GET_KKT_DATA with parameter "5" and returns the answer's fifth field; an error flag in the
 * answer becomes a generic Exception.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;

public class GetDateLastDocFromFn extends BasePrinterCommand {

  private GetDateLastDocFromFn(AgentModel agentModel){
    super(agentModel);
  }

  public static GetDateLastDocFromFn build(AgentModel agentModel){
    return new GetDateLastDocFromFn(agentModel);
  }

  public String getDateLastDocFromFn() throws Exception {
    answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_DATA, "5");
    if(!answerPacket.haveError()) {
      // Indexes the data directly, so an answer with fewer than five fields throws
      // ArrayIndexOutOfBoundsException.
      return answerPacket.getData()[4];
    } else {
      throw new Exception("Error getDateLastDocFromFn");
    }
  }
}
