/*
 * Reads registration data from the device and, when the AgentModel has a fake UUID set, writes it
 * over the first field before returning.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;

public class GetRegisterData extends BasePrinterCommand {

  private GetRegisterData(AgentModel agentModel) {
    super(agentModel);
  }

  public static GetRegisterData build(AgentModel agentModel) {
    return new GetRegisterData(agentModel);
  }

  public String[] getRegisterData() throws Exception {
    answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_REGISTER_DATA, "");
    if (!answerPacket.haveError()) {
      String[] data = answerPacket.getData();
      if (agentModel.getFakeUuid() != null) {
        // Modifies the packet's array in place; an empty answer array would throw here only when a
        // fake UUID is set.
        data[0] = agentModel.getFakeUuid();
      }
      return data;
    } else {
      throw new Exception("Error GetRegisterData");
    }
  }
}
