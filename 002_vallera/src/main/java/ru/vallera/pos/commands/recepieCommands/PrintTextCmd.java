/*
 * Handler for command 40 that inherits ResponseCommand behaviour and flags packet-print support.
 */
package ru.vallera.pos.commands.recepieCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class PrintTextCmd extends ResponseCommand {
	
	public PrintTextCmd () {
		this.commandNumber = "40";
		
		this.supportPacketPrint = true;

	}

}
