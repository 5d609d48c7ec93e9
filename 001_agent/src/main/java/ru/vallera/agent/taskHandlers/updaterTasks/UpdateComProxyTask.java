/*
 * Describes a ComProxy update as an updater task holding its identifiers and file name, created
 * only through the static factory.
 */
package ru.vallera.agent.taskHandlers.updaterTasks;

public class UpdateComProxyTask extends UpdaterTask {
    private UpdateComProxyTask(String uuid, String taskId, String comProxyFileName) {
        this.uuid = uuid;
        this.taskId = taskId;
        this.fileName = comProxyFileName;
        // The type tag is fixed here rather than passed in by callers.
        this.taskType = UpdaterTaskType.UPDATE_COMPROXY;
    }
    
    public static UpdateComProxyTask buildTask(String uuid, String taskId, String comProxyFileName) {
        return new UpdateComProxyTask(uuid, taskId, comProxyFileName);
    }
}
