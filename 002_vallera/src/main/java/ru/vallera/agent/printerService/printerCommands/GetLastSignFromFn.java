package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;

public class GetLastSignFromFn extends BasePrinterCommand {
	
	private GetLastSignFromFn(AgentModel agentModel) {
		super(agentModel);
	}

	public static GetLastSignFromFn build(AgentModel agentModel) {
		return new GetLastSignFromFn(agentModel);
	}

	public String getLastSignFromFn()throws Exception{
		
		// The answer must hold at least eight fields. Field 7 is the fpd, returned without parsing.
		answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_LAST_RECIPE_DATA, "2");
		if (!answerPacket.haveError()) {
			return answerPacket.getData()[7];
		} else {
			throw new Exception("Error getLastSignFromFn");
		}

	}

}
