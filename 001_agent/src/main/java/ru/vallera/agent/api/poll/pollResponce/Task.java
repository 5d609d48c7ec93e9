/*
 * Models one server task with identifiers, a type string matching TaskTypes constants and a
 * TaskData payload; two static builders also create fixed-id tasks in code.
 */
package ru.vallera.agent.api.poll.pollResponce;

import com.google.gson.annotations.Expose;

/**
 * Задача одна пришедшая с сервера.
 * Структура "tasks" из json ответа сервера.
 *
 */
public class Task {

    public Task() {
    }

    public Task(String task_id, String rem_id, String type, TaskData taskData) {
        this.task_id = task_id;
        this.rem_id = rem_id;
        this.type = type;
        this.taskData = taskData;
    }

    @Expose
    private String uuid = "";

    /**
     * The empty-string defaults remain when Gson parses through the no-argument constructor and
     * finds no matching key.
     */
    private String task_id = "";

    private String rem_id = "";

    private String type = "";

    /**
     * Null unless set; both builders set it to an empty TaskData.
     */
    private TaskData taskData;

    /**
     * Builds a TECH_RESET_TO_FR task with no server input, with task_id and rem_id both
     * "0000000001".
     */
    public static Task buildSendTechResetToFrTask() {
        Task task = new Task();
        task.setTaskId("0000000001");
        task.setRemId("0000000001");
        task.setType(TaskTypes.TECH_RESET_TO_FR);
        task.setTaskData(new TaskData());
        return task;
    }

    /**
     * Same as buildSendTechResetToFrTask, but for CHECK_UNSENT_DOCS with ids "0000000002".
     */
    public static Task buildCheckUnsentDocsTask() {
        Task task = new Task();
        task.setTaskId("0000000002");
        task.setRemId("0000000002");
        task.setType(TaskTypes.CHECK_UNSENT_DOCS);
        task.setTaskData(new TaskData());
        return task;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTaskId() {
        return this.task_id;
    }

    public void setTaskId(String task_id) {
        this.task_id = task_id;
    }

    public String getRemId() {
        return rem_id;
    }

    public void setRemId(String rem_id) {
        this.rem_id = rem_id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TaskData getTaskData() {
        return this.taskData;
    }

    public void setTaskData(TaskData taskData) {
        this.taskData = taskData;
    }
}
