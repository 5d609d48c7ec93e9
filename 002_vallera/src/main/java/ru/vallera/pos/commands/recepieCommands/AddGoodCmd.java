/*
 * Handler for command 42 that inherits ResponseCommand behaviour and flags packet-print support.
 */
package ru.vallera.pos.commands.recepieCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class AddGoodCmd extends ResponseCommand {
	
	public AddGoodCmd () {
		this.commandNumber = "42";
		
		this.supportPacketPrint = true;
	}

}
