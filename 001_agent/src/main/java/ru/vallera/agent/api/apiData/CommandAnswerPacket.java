/*
 * Holds a command reply as a string array plus an error flag; the factories build either a success
 * reply or a two-element error reply holding the code, then the message.
 */
package ru.vallera.agent.api.apiData;

public class CommandAnswerPacket {
	private String[] data;
	private boolean error;
	
	public CommandAnswerPacket(String[] data, boolean error) {
		this.data = data;
		this.error = error;
	}

	public String[] getData() {
		return data;
	}
	
	public boolean haveError() {
		return error;
	}

	public static CommandAnswerPacket getErrorCommandAnswerPacket(String errorCode,String errorMsg) {
		return new CommandAnswerPacket(new String[]{errorCode,errorMsg},true);
	}
	
	public static CommandAnswerPacket getAgentErrorCommandAnswerPacket(String errorMsg) {
		// Agent-side errors use code 99, which has no entry in KKTErrorCode's message map.
		return getErrorCommandAnswerPacket("99",errorMsg);
	}

	public static CommandAnswerPacket getSuccessCommandAnswerPacket(String[] data) {
		return new CommandAnswerPacket(data,false);
	}
}
