/*
 * Handler for command 47 that inherits ResponseCommand behaviour and flags packet-print support.
 */
package ru.vallera.pos.commands.recepieCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class AddTotalCmd extends ResponseCommand {
	
	public AddTotalCmd () {
		this.commandNumber = "47";
		
		this.supportPacketPrint = true;
	}

}
