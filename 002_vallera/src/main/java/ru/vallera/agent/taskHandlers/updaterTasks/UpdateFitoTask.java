/*
 * Creates UpdaterTask objects of type UPDATE_FITO only through the static factory; the private
 * constructor fills the inherited uuid, taskId and fileName fields and fixes the type.
 */
package ru.vallera.agent.taskHandlers.updaterTasks;

public class UpdateFitoTask extends UpdaterTask {

    private UpdateFitoTask(String uuid,
                              String taskId,
                              String fileName) {
        super();
        super.uuid = uuid;
        super.taskId = taskId;
        super.fileName = fileName;
        super.taskType = UpdaterTaskType.UPDATE_FITO;
    }

    public static UpdateFitoTask buildTask(String uuid,
                                          String taskId,
                                          String fileName){
        return new UpdateFitoTask(uuid, taskId, fileName);
    }
}
