/*
 * Builds a GUI command named cmd_update with the caller's id and empty or caller-given data, and
 * declares an UpdateFlag enum with two values.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport.protocol;

public class UpdateCmd extends BaseAgentGuiCommand{
		
	public enum UpdateFlag {
		UPDATE_KKT,
		UPDATE_AGENT
	}
	
	public UpdateCmd(int id) {
		this.id = id;
		this.name = "cmd_update";
		this.data = "";
	}

    public UpdateCmd(int id, String data) {
        this.id = id;
        this.name = "cmd_update";
        this.data = data;
    }

}
