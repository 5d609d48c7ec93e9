/*
 * Requests GET_KKT_FN_DATA with parameter "7" and returns the third answer field as an unparsed
 * string; an error answer becomes a plain Exception.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;

public class GetUnsentDocCount extends BasePrinterCommand {
	
	private GetUnsentDocCount(AgentModel agentModel) {
		super(agentModel);
	}

	public static GetUnsentDocCount build(AgentModel agentModel) {
		return new GetUnsentDocCount(agentModel);
	}

	public String getUnsentDocCount()throws Exception{
		
		answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_FN_DATA, "7");
		if (!answerPacket.haveError()) {
			// Index 2 needs at least three fields in the answer.
			return answerPacket.getData()[2];
		} else {
			throw new Exception("Error getUnsentDocCount");
		}

	}

}
