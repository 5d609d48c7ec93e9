/*
 * Builds a GUI command named cmd_unlockScreen with the caller's id and empty data.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport.protocol;

public class UnlockScreenCmd extends BaseAgentGuiCommand{

	public UnlockScreenCmd(int id) {
		this.id = id;
		this.name = "cmd_unlockScreen";
		this.data = "";
	}
	
}
