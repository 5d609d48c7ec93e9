package ru.vallera.agent.api.poll.pollResponce;

import java.util.ArrayList;
import java.util.List;

/**
 * Задачи из ответа на poll в порядке, в котором их прислал сервер.
 */
public class ResponseTasks {

	private List<Task> tasks = new ArrayList<>();

	public void addTask(Task task) {
		tasks.add(task);
	}

	public List<Task> getTasks() {
		return tasks;
	}

	@Override
	public String toString() {
		return tasks.toString();
	}
}
