/*
 * Queries FN data for one document number and pairs the answer's second field with that number in
 * a FiscalDocData.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;
import ru.vallera.agent.api.apiData.FiscalDocData;

public class GetFiscalDocData extends BasePrinterCommand {

  private GetFiscalDocData(AgentModel agentModel){
    super(agentModel);
  }

  public static GetFiscalDocData build(AgentModel agentModel){
    return new GetFiscalDocData(agentModel);
  }

  public FiscalDocData getFiscalDocData(String docNumber) throws Exception {
    // The parameter is "11", the FS separator and then the number, for example "11" FS "42".
    answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_FN_DATA, "11" + FS + docNumber);
    if (!answerPacket.haveError()) {
      // Integer.valueOf runs only after the device answers, so a non-numeric docNumber throws
      // NumberFormatException after the command has been sent.
      return new FiscalDocData(answerPacket.getData()[1], Integer.valueOf(docNumber));
    } else {
      throw new Exception("Error getFiscalDocData");
    }
  }
}
