/*
 * Handler for command 03 whose constructor appends three "0" body parameters to paramsBody in
 * order; execution is inherited.
 */
package ru.vallera.pos.commands.serviceCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class GetRecepieDataCmd extends ResponseCommand {
	
	public GetRecepieDataCmd () {
		this.commandNumber = "03";
		paramsBody.add("0");
		paramsBody.add("0");
		paramsBody.add("0");
	}

}
