/*
 * Handler for command 45 that keeps all ResponseCommand behaviour and flags support for packet
 * printing.
 */
package ru.vallera.pos.commands.recepieCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class AddDiscountCmd extends ResponseCommand {
	
	public AddDiscountCmd () {
		this.commandNumber = "45";
		
		this.supportPacketPrint = true;
	}

}
