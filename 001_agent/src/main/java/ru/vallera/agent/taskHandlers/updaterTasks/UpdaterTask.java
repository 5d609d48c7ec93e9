package ru.vallera.agent.taskHandlers.updaterTasks;

/**
 * Задача для ComProxyUpdater; подклассы заполняют поля в конструкторе. Список задач пишется в
 * файл задач через Gson под именами этих полей.
 */
public abstract class UpdaterTask {

    protected String uuid;
    protected String taskId;
    protected String fileName;
    protected UpdaterTaskType taskType;

    public String getUuid() {
        return uuid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getFileName() {
        return fileName;
    }

    public UpdaterTaskType getTaskType() {
        return taskType;
    }
}
