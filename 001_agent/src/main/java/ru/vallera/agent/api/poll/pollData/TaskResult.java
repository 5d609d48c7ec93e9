/*
 * Holds the outcome of one task run on the agent as a task_id and result pair, which Gson writes
 * under those JSON keys; both start as empty strings.
 */
package ru.vallera.agent.api.poll.pollData;

import com.google.gson.annotations.SerializedName;

/**
 * Результат выполнения одной задачи на агенте.
 *
 */
public class TaskResult {
    public enum Result {
        SUCCESS, ERROR;
    }

    public TaskResult(String task_id, String result) {
        this.task_id = task_id;
        this.result = result;
    }

    @SerializedName("task_id")
    protected String task_id = "";

    @SerializedName("result")
    protected String result = "";

    public String getTaskId() {
        return this.task_id;
    }

    public String getResult() {
        return this.result;
    }

    /**
     * Only result can change after construction; task_id stays as the constructor set it.
     */
    public void setResult(String result) {
        this.result = result;
    }
}
