/*
 * Reads the device date and time, then sends them back with the start-work command and returns the
 * date that was read.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;
import ru.vallera.agent.api.apiData.DataTimeKKT;

public class SetStartWork extends BasePrinterCommand {

  private SetStartWork(AgentModel agentModel) {
    super(agentModel);
  }

  public static SetStartWork build(AgentModel agentModel) {
    return new SetStartWork(agentModel);
  }

  public DataTimeKKT getStartWork() throws Exception {
    DataTimeKKT dataTimeKKT;
    // This read checks the field count rather than haveError; at least two fields are needed as
    // the two DataTimeKKT arguments.
    String[] result = executePrinterCommand(AgentPrinterCommands.GET_KKT_DATE, "").getData();
    // A null array, or one with fewer than two fields, ends the call before the start-work command
    // is sent.
    if (result != null && result.length >= 2) {
      dataTimeKKT = new DataTimeKKT(result[0], result[1]);
    } else {
      throw new Exception("Error get Date");
    }

    // Returns the date read above once the device has accepted the start-work command.
    answerPacket = executePrinterCommand(AgentPrinterCommands.SET_KKT_START_WORK, dataTimeKKT.getDateKktFormat());
    if (answerPacket.haveError()) {
      throw new Exception("Error setStartWork");
    }
    return dataTimeKKT;
  }

}
