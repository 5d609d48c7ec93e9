/*
 * Requests GET_KKT_STATUS_DATA and returns, as a boolean, the bit at index 2 of the second answer
 * field, which is read as a number; an error answer becomes a plain Exception.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;
import ru.vallera.agent.agentDataTransfer.utils.ComUtils;

/**
 * Команда для получения данных об активности операционного дня
 *
 */
public class GetShiftIsOpen extends BasePrinterCommand {
	
	private GetShiftIsOpen(AgentModel agentModel) {
		super(agentModel);
	}

	public static GetShiftIsOpen build(AgentModel agentModel) {
		return new GetShiftIsOpen(agentModel);
	}

	public boolean getShiftIsOpen()throws Exception{
		
		answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_STATUS_DATA, "");
		
		if (!answerPacket.haveError()) {
			// Field 1 must be a decimal integer that fits a long; otherwise Long.valueOf throws
			// NumberFormatException, which reaches the caller.
			return ComUtils.getBit(Long.valueOf(answerPacket.getData()[1]), 2);
		} else {
			throw new Exception("Error getFnNumber");
		}

	}

}
