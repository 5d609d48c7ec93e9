/*
 * Handler for command 04 whose constructor appends two "0" body parameters to paramsBody;
 * execution is inherited.
 */
package ru.vallera.pos.commands.serviceCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class GetRecepieStateCmd extends ResponseCommand {
	
	public GetRecepieStateCmd () {
		this.commandNumber = "04";
		paramsBody.add("0");
		paramsBody.add("0");
	}

}
