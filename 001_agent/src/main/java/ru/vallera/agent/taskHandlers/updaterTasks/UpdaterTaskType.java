/*
 * Tags naming which kind of update an updater task performs.
 */
package ru.vallera.agent.taskHandlers.updaterTasks;

public enum UpdaterTaskType {
	UPDATE_COMPROXY,
	UPDATE_FIRMWARE,
	UPDATE_FITO
}
