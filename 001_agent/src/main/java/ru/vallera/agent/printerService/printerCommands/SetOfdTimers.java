/*
 * Writes the two timer values into settings-table entries 79 and 80, each through its own
 * SetKKTSettings call.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;

public class SetOfdTimers extends BasePrinterCommand {

  private SetOfdTimers(AgentModel agentModel) {
    super(agentModel);
  }

  public static SetOfdTimers build(AgentModel agentModel) {
    return new SetOfdTimers(agentModel);
  }

  public void setOfdTimers(String timerFN, String timerS) throws Exception {
    // Setting number, index 0 and value, e.g. timerFN "30" sends "79", FS, "0", FS, "30".
    SetKKTSettings.build(agentModel).setKKTSettings("79" + FS + "0" + FS + timerFN);
    // Runs only if the first write succeeded; if this one fails, entry 79 keeps its new value
    // while entry 80 stays unchanged.
    SetKKTSettings.build(agentModel).setKKTSettings("80" + FS + "0" + FS + timerS);
    LOG.info("End setOfdTimers ");
  }
}
