/*
 * Handler for command 20 that relies entirely on inherited ResponseCommand behaviour.
 */
package ru.vallera.pos.commands.reportCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class PrintXreportCmd extends ResponseCommand {
	
	public PrintXreportCmd () {
		this.commandNumber = "20";
	}

}
