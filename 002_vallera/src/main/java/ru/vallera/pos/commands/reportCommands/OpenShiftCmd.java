/*
 * Handler for command 23 that relies entirely on inherited ResponseCommand behaviour.
 */
package ru.vallera.pos.commands.reportCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class OpenShiftCmd extends ResponseCommand {
	
	public OpenShiftCmd () {
		this.commandNumber = "23";
	}

}
