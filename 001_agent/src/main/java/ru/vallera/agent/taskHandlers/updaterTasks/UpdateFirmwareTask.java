/*
 * Describes a firmware update as an updater task that also records which port the firmware goes
 * to, created only through the static factory.
 */
package ru.vallera.agent.taskHandlers.updaterTasks;

public class UpdateFirmwareTask extends UpdaterTask{
    
    /**
     * Only firmware tasks carry a port name, set once in the constructor.
     */
    private String portName;

    
    private UpdateFirmwareTask(String uuid, String taskId, String portName, String firmwareFileName) {
        this.uuid = uuid;
        this.taskId = taskId;
        this.portName = portName;
        this.fileName = firmwareFileName;
        this.taskType = UpdaterTaskType.UPDATE_FIRMWARE;
    }
    
    public static UpdateFirmwareTask buildTask(String uuid, String taskId, String portName, String firmwareFileName) {
        return new UpdateFirmwareTask(uuid, taskId, portName, firmwareFileName);
    }
    
}
