/*
 * Lists the agent's task kinds, each paired with the lowercase string returned by getName, which
 * executors use as their taskName.
 */
package ru.vallera.agent.agentMain.techProcessTasks.tasks;

public enum TaskName {
	REGISTRATION("registration"),
	TECH_RESET_TO_FR("tech_reset_to_fr"),
	CHECK_UNSENT_DOCS("check_unsent_docs"),
	SEND_REGISTARATION_REPORT("send_registration_report"),
	UPDATE_SOFTWARE("update_software"),
	UPDATE_OFD_SETTINGS("update_ofd_settings");

	private final String name;

	TaskName(String name){
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
