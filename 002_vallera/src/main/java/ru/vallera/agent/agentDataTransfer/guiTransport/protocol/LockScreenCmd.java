/*
 * Builds a GUI command named cmd_lockScreen with the caller's id and empty data.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport.protocol;

public class LockScreenCmd extends BaseAgentGuiCommand{

	public LockScreenCmd(int id) {
		this.id = id;
		this.name = "cmd_lockScreen";
		this.data = "";
	}
	
}
