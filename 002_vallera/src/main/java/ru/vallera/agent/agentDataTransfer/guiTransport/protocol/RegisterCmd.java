/*
 * Builds a GUI command named cmd_register carrying the caller's id and data string.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport.protocol;

public class RegisterCmd extends BaseAgentGuiCommand {

	public RegisterCmd(int id, String data) {
		this.id = id;
		this.name = "cmd_register";
		this.data = data;
	}

}
