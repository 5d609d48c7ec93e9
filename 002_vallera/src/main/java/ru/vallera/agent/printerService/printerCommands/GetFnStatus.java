/*
 * Requests GET_KKT_FN_DATA with parameter "2" and returns the second answer field as a string; an
 * error answer becomes a plain Exception. Objects are made only through build.
 */
package ru.vallera.agent.printerService.printerCommands;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;

public class GetFnStatus extends BasePrinterCommand {
	
	private GetFnStatus(AgentModel agentModel) {
		super(agentModel);
	}

	public static GetFnStatus build(AgentModel agentModel) {
		return new GetFnStatus(agentModel);
	}

	public String getFnStatus()throws Exception{
		
		answerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_FN_DATA, "2");
		if (!answerPacket.haveError()) {
			// The answer needs at least two fields here.
			return answerPacket.getData()[1];
		} else {
			throw new Exception("Error GetFnStatus");
		}

	}

}
