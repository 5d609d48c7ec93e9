/*
 * Handler for command 21 that relies entirely on inherited ResponseCommand behaviour.
 */
package ru.vallera.pos.commands.reportCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class PrintZreportCmd extends ResponseCommand {
	
	public PrintZreportCmd () {
		this.commandNumber = "21";
	}

}
