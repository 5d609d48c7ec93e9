/*
 * Handler for command 44 that inherits ResponseCommand behaviour and flags packet-print support.
 */
package ru.vallera.pos.commands.recepieCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class SubTotalCmd extends ResponseCommand {
	
	public SubTotalCmd () {
		this.commandNumber = "44";
		
		this.supportPacketPrint = true;
	}

}
