/*
 * Sets a command number and appends three body parameters to paramsBody in order; everything else
 * is inherited.
 */
package ru.vallera.pos.commands.recepieCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class EndFiscalReceiptCmd extends ResponseCommand {
	
	public EndFiscalReceiptCmd () {
		this.commandNumber = "";
		String FP = "";
		paramsBody.add("");
		paramsBody.add("");
		paramsBody.add(FP);		
	}

}
