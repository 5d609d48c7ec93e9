/*
 * Handler for command 41 that keeps all ResponseCommand behaviour and flags support for packet
 * printing.
 */
package ru.vallera.pos.commands.recepieCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class PrintBarCodeCmd extends ResponseCommand {
	
	public PrintBarCodeCmd () {
		this.commandNumber = "41";
		
		this.supportPacketPrint = true;
	}

}
