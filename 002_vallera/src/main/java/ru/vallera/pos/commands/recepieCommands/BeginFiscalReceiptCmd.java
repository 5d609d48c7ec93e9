/*
 * Handler for command 30 that otherwise relies on ResponseCommand behaviour.
 */
package ru.vallera.pos.commands.recepieCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class BeginFiscalReceiptCmd extends ResponseCommand {
	
	public BeginFiscalReceiptCmd () {
		this.commandNumber = "30";
	}
	
	/**
	 * Also stores a caller-supplied error code in the inherited field before setting the command
	 * number.
	 */
	public BeginFiscalReceiptCmd (byte[] errorCode) {
		this.errorCode = errorCode;
		this.commandNumber = "30";
	}

}
