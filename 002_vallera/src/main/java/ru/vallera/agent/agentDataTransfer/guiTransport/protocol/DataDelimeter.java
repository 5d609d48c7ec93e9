/*
 * Supplies one fixed control-character delimiter through a static getter.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport.protocol;

public class DataDelimeter {

	private static final String delimeter = "\u001C";

	public static String getDelimeter() {
		return delimeter;
	}
	
}
