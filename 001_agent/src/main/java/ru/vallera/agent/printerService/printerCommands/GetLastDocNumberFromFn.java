/*
 * Sends GET_KKT_FN_DATA with parameter "3" and returns the answer's second field as an unparsed
 * string; an error answer becomes an Exception with its own message.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;

public class GetLastDocNumberFromFn extends BasePrinterCommand {

  private GetLastDocNumberFromFn(AgentModel agentModel){
    super(agentModel);
  }

  public static GetLastDocNumberFromFn build(AgentModel agentModel){
    return new GetLastDocNumberFromFn(agentModel);
  }

  public String getLastDocNumberFromFn() throws Exception {
    answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_FN_DATA, "3");
    if(!answerPacket.haveError()) {
      // An answer with fewer than two fields throws ArrayIndexOutOfBoundsException rather than the
      // wrapped Exception.
      return answerPacket.getData()[1];
    } else {
      throw new Exception("Error LastDocNumberFromFn");
    }
  }

}
