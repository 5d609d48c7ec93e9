/*
 * Reads two settings-table entries, numbers 79 and 80 at index 0, and stores the first field of
 * each in an OfdTimers; SetOfdTimers writes the same two entries.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.OfdTimers;

public class GetOfdTimers extends  BasePrinterCommand {

  private GetOfdTimers(AgentModel agentModel) {
    super(agentModel);
  }

  public static GetOfdTimers build(AgentModel agentModel) {
    return new GetOfdTimers(agentModel);
  }

  public OfdTimers getOfdTimers() throws Exception {
    OfdTimers timers = new OfdTimers();
    timers.setTimerFN(GetKKTSettings.build(agentModel).getKKTSettings("79" + FS + "0")[0]);
    // A failure reading entry 79 throws before entry 80 is read, so no partly filled OfdTimers is
    // returned.
    timers.setTimerS(GetKKTSettings.build(agentModel).getKKTSettings("80" + FS + "0")[0]);
    LOG.info("End getOfdTimers");

    return  timers;
  }
}
