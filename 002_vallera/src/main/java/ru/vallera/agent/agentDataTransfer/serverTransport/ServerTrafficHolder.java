/*
 * Holds two unbounded FIFO queues shared between threads, one for tasks and one for task results;
 * the add methods enqueue, and the get methods return the head or null when the queue is empty,
 * without blocking.
 */
package ru.vallera.agent.agentDataTransfer.serverTransport;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import ru.vallera.agent.api.poll.pollData.TaskResult;
import ru.vallera.agent.api.poll.pollResponce.Task;

public class ServerTrafficHolder {

	private BlockingQueue<TaskResult> pollResultQueue;
	private BlockingQueue<Task> pollTaskQueue;

	public static ServerTrafficHolder createServerTrafficHolder() {
		return new ServerTrafficHolder();
	}

	public ServerTrafficHolder() {
		pollResultQueue = new LinkedBlockingQueue<>();
		pollTaskQueue = new LinkedBlockingQueue<>();
	}

	/**
	 * Returns this object, not a shared instance; each construction creates separate queues.
	 */
	public ServerTrafficHolder getInstance() {
		return this;
	}

	public void addResult(TaskResult data) {
		pollResultQueue.add(data);
	}

	public TaskResult getResult() {
		return pollResultQueue.poll();
	}

	public void addTask(Task data) {
		pollTaskQueue.add(data);
	}

	public Task getTask() {
		return pollTaskQueue.poll();
	}

	public boolean isTaskQueueEmpty() {
		return pollTaskQueue.isEmpty();
	}

	public int getResultQueueSize() {
		return pollResultQueue.size();
	}
}
