/*
 * Returns one of nine fixed service values, chosen by the request's first field.
 */
package ru.vallera.pos.commands.serviceCommands;

import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.ComPacket;

public class GetServiceInfoCmd extends ResponseCommand {
	
	public GetServiceInfoCmd () {
		this.commandNumber = "05";
        // Keys "1" to "9" are registered once here; execute reads them but never changes them.
        setParamsData("1", "24111");
        setParamsData("2", "27");
        setParamsData("3", "4");
        setParamsData("4", "217");
        setParamsData("5", "");
        setParamsData("6", "");
        setParamsData("7", "3127");
        setParamsData("8", "12978");
        setParamsData("9", "");
	}
	

	@Override
	public void execute(ComPacket comPacket) {
		
		String[] params = this.getParams(comPacket);
        // Requires at least one packet field; the answer is the value registered under the key
        // given by field 0, such as "24111" for "1".
        answerBody = getParamsDataField(params[0]);
	}

}
