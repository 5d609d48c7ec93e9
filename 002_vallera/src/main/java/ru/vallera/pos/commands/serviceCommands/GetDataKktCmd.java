/*
 * Answers a lookup request from entries registered in the constructor. execute reads the packet's
 * fields and returns the entry keyed by the single field.
 */
package ru.vallera.pos.commands.serviceCommands;

import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.ComPacket;

public class GetDataKktCmd extends ResponseCommand {
	
	public GetDataKktCmd () {
		this.commandNumber = "";
		paramsAnswerMap.put("", "");
		paramsAnswerMap.put("", "");
		paramsAnswerMap.put("", "");
		
		setParamsData("", "");

		setParamsData("", "", "", "");
		
		setParamsData("", "");
		
		setParamsData("", "");

	}


	@Override
	public void execute(ComPacket comPacket) {
		String[] params = this.getParams(comPacket);
		
		// Only a one-field request produces an answer, so the loop runs exactly once; otherwise
		// answerBody is left unchanged.
		if (params.length==1 ) {
			for (String p : params) {
				answerBody = getParamsDataField(p);
			}
		} else {
			paramsAnswerMap.put("", "");
		}
	}
}
