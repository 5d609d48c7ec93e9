/*
 * Sends SET_KKT_TECH_RESET with caller-supplied parameters and throws a plain Exception when the
 * answer carries an error.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;

public class SetTechReset extends BasePrinterCommand {

  private SetTechReset(AgentModel agentModel) {
    super(agentModel);
  }

  public static SetTechReset build(AgentModel agentModel) {
    return new SetTechReset(agentModel);
  }

  public void setTechReset(String data) throws Exception {
    // data is passed through unchanged; this class builds no parameters of its own.
    answerPacket = executePrinterCommand(AgentPrinterCommands.SET_KKT_TECH_RESET, data);
    if (answerPacket.haveError()) {
      throw new Exception("Error setTechReset");
    }
    LOG.info("End setTechReset ");
  }

}
