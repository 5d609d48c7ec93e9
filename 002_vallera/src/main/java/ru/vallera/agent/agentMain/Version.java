/*
 * Holds the agent version string that the starter logs at startup.
 */
package ru.vallera.agent.agentMain;

/**
 *
 * Version
 *
 */
public class Version {

	public static String getVersion() {
		return version;
	}

	private static String version = "2.4.21";
}
