package ru.vallera.agent.api.poll.pollData;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Массив результата выполнения задач.
 * Класс для сериализации перед передачей на сервер.
 *
 */
public class PollData {

    /**
     * Serialized under "task_results". The list is stored and returned as given, so callers share
     * it.
     */
    @SerializedName("task_results")
    private List<TaskResult> listOfTaskResults;

    public PollData(List<TaskResult> listOfTaskResults) {
        this.listOfTaskResults = listOfTaskResults;
    }

    public List<TaskResult> getListOfTaskResults() {
        return listOfTaskResults;
    }
}
