/*
 * Version entry describing this agent, filled with fixed type, project and product, marked
 * remotely updatable, and stamped with the running Version.getVersion().
 */
package ru.vallera.agent.api.viki.v1.cash_info_report;

import ru.vallera.agent.agentMain.Version;

@SuppressWarnings("WeakerAccess")
public class AgentVersion extends BaseVersion {


	public static final String TYPE = "COM_PROXY";
	public static final String SERVER_KEY_TYPE = "COMPROXY";
	public AgentVersion() {
		this.type = TYPE;
		this.project = "CSI";
		this.remote_updatable = true;
		this.product = "ComProxy";
		this.version = Version.getVersion();
	}
}
