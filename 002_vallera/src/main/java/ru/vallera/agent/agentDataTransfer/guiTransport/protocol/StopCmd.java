/*
 * Builds a GUI command named cmd_stop with the caller's id and data.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport.protocol;

public class StopCmd extends BaseAgentGuiCommand{

	public StopCmd(int id, String data) {
		this.id = id;
		this.name = "cmd_stop";
		this.data = data;
	}
	
}
