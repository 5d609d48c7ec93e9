package ru.vallera.agent.api.poll.pollData;

import java.util.LinkedList;
import java.util.List;

/**
 * Результаты выполнения задач на агенте.
 * Массив передаваемый на сервер при общении методом Post Server методом.
 *
 */
public class ListOfTaskResults {

    /**
     * Starts as a LinkedList unless a list is passed in, so index lookups walk the list.
     */
    private List<TaskResult> data;

    public ListOfTaskResults() {
        data = new LinkedList<TaskResult>();
    }

    /**
     * The given list is kept without copying, so later additions land in the caller's list. A null
     * list makes every method throw.
     */
    public ListOfTaskResults(List<TaskResult> data) {
        this.data = data;
    }

    /**
     * Добавление результата выполнения задачи.
     *
     * @param taskResult Результат выполнения задачи.
     */
    public void addTaskResult(TaskResult taskResult) {
        data.add(taskResult);
    }

    /**
     * Результат задачи по порядку в массиве.
     *
     * @param i Порядковый номер задачи.
     * @return Результат выполнения задачи.
     */
    public TaskResult getTaskResult(int i) {
        return data.get(i);
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }
}
