/*
 * Builds a GUI command named cmd_unregister with the caller's id, either with empty data or with a
 * data string the caller supplies.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport.protocol;

public class UnregisterCmd extends BaseAgentGuiCommand {

	public UnregisterCmd(int id) {
		this.id = id;
		this.name = "cmd_unregister";
		this.data = "";
	}
    public UnregisterCmd(int id, String data) {
        this.id = id;
        this.name = "cmd_unregister";
        this.data = data;
    }
}
