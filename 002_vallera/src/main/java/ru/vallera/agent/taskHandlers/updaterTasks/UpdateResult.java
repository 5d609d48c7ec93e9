/*
 * Holds a task id, an updater task type and a result string, which are set only by the
 * constructor; the class has no getters or setters.
 */
package ru.vallera.agent.taskHandlers.updaterTasks;

public class UpdateResult {

    private String taskId;
    private UpdaterTaskType taskType;
    private String result;

    public UpdateResult(String taskId, UpdaterTaskType taskType, String result) {
        this.taskId = taskId;
        this.taskType = taskType;
        this.result = result;
    }
}
