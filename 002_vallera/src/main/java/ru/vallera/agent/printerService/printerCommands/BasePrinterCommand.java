/*
 * Base for single-purpose device commands: a subclass calls executePrinterCommand, which logs the
 * instance number, command and parameters, runs the exchange through this object's PrinterService
 * and returns the answer packet, which subclasses keep in answerPacket.
 */
package ru.vallera.agent.printerService.printerCommands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;
import ru.vallera.agent.agentDataTransfer.utils.ComPacket;
import ru.vallera.agent.api.apiData.CommandAnswerPacket;
import ru.vallera.agent.printerService.PrinterService;

public abstract class BasePrinterCommand {
	
	protected final transient Logger LOG = LoggerFactory.getLogger(this.getClass().getName());
	/**
	 * The ComPacket.FS code as a one-character string.
	 */
	protected final transient String FS = ((char) ComPacket.FS) + "";
	
	protected transient CommandAnswerPacket answerPacket;

	protected final transient PrinterService printerService;
	protected final transient AgentModel agentModel;
	
	public BasePrinterCommand(AgentModel agentModel) {
		this.agentModel = agentModel;
		// Each command object builds its own PrinterService, so that service's lock orders calls
		// made through this object only, not across commands sharing one AgentModel.
		this.printerService = new PrinterService(agentModel);
	}
	
	protected synchronized CommandAnswerPacket executePrinterCommand(String cmd, String data) throws Exception{
		LOG.info(" --- Execute printer command FR <{}> : {} cmd: {} params: {}", agentModel.getInstanceNumber(), this.getClass().getSimpleName(), cmd, data);
		return printerService.executeCommand(cmd, data);
	}
	
	protected synchronized CommandAnswerPacket executePrinterCommand(AgentPrinterCommands cmd, String data) throws Exception{
		LOG.info(" --- Execute printer command FR <{}> : {} cmd: {} params: {}", agentModel.getInstanceNumber(), cmd, cmd.getVal(), data);
		return printerService.executeCommand(cmd.getVal(), data);
	}

}
