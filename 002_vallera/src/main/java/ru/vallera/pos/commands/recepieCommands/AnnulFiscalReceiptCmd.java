/*
 * Handler for command 30 that adds nothing to ResponseCommand; packet printing stays at its
 * inherited setting.
 */
package ru.vallera.pos.commands.recepieCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class AnnulFiscalReceiptCmd extends ResponseCommand {
	
	public AnnulFiscalReceiptCmd () {
		this.commandNumber = "32";
	}

}
