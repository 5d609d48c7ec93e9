/*
 * Base for the device command classes: each holds the AgentModel it was built with and sends
 * commands through executePrinterCommand, which logs the call and delegates to
 * AgentModel.executeCommand with cmd.getVal() and the data string.
 */
package ru.vallera.agent.printerService.printerCommands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;
import ru.vallera.agent.api.apiData.CommandAnswerPacket;

public abstract class BasePrinterCommand {
  protected final transient Logger LOG = LoggerFactory.getLogger(this.getClass().getName());
  public static final String FS = "\u001C"; //Разделитель полей внутри сообщения (Code 28)
  /**
   * Holds the last answer stored by a subclass; each build() makes a new instance, so no two
   * commands share this field.
   */
  protected transient CommandAnswerPacket answerPacket;
  protected final transient AgentModel agentModel;
  public BasePrinterCommand(AgentModel agentModel){
    this.agentModel = agentModel;
  }
  protected CommandAnswerPacket executePrinterCommand (AgentPrinterCommands cmd, String data) throws Exception {
    LOG.info(" --- Execute printer command FR <{}> : {} cmd: {} params: {}", agentModel.getInstanceNumber(), cmd, cmd.getVal(), data);
    return agentModel.executeCommand(cmd.getVal(), data);
  }
}
