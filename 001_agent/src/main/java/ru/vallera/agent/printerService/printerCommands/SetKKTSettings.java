/*
 * Writes one settings-table entry through SET_KKT_SETTINGS_TO_TABLE and throws if the device
 * reports an error.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;

public class SetKKTSettings extends BasePrinterCommand {

  private SetKKTSettings(AgentModel agentModel) {
    super(agentModel);
  }

  public static SetKKTSettings build(AgentModel agentModel) {
    return new SetKKTSettings(agentModel);
  }

  /**
   * data carries the setting number, index and value joined by FS, as SetOfdTimers builds it; the
   * success line is logged only after the error check passes.
   */
  public void setKKTSettings(String data) throws Exception {
    answerPacket = executePrinterCommand(AgentPrinterCommands.SET_KKT_SETTINGS_TO_TABLE, data);
    if (answerPacket.haveError()) {
      throw new Exception("Error setKKTSettings");
    }
    LOG.info("End setKKTSettings ");
  }
}
