package ru.vallera.pos.commands.serviceCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class GetStatePrintDevCmd extends ResponseCommand {
	
	public GetStatePrintDevCmd () {
		this.commandNumber = "04";
		paramsBody.add("0");
	}

}
