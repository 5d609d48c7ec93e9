/*
 * Handler for command 49 that keeps all ResponseCommand behaviour and flags support for packet
 * printing.
 */
package ru.vallera.pos.commands.recepieCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class AddRequisiteCmd extends ResponseCommand {
	
	public AddRequisiteCmd () {
		this.commandNumber = "49";
		
		this.supportPacketPrint = true;
	}

}
