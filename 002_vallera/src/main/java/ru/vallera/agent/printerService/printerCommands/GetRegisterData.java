/*
 * Requests GET_KKT_REGISTER_DATA with empty parameters and returns every answer field as received,
 * or throws a plain Exception on an error answer; build is the only way to create it.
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

	public String[] getRegisterData()throws Exception{
		
		answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_REGISTER_DATA, "");
		if (!answerPacket.haveError()) {
			return answerPacket.getData();
		} else {
			throw new Exception("Error GetRegisterData");
		}

	}

}
