/*
 * Handler for command 01 whose constructor appends three "0" body parameters to paramsBody in
 * order; execution is inherited.
 */
package ru.vallera.pos.commands.serviceCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class GetRegKktCmd extends ResponseCommand {
	
	public GetRegKktCmd () {
		this.commandNumber = "01";
		paramsBody.add("0");
		paramsBody.add("0");
		paramsBody.add("0");
	}

}
