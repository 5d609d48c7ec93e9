package ru.vallera.agent.agentDataTransfer.serverTransport;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import ru.vallera.agent.api.poll.pollData.TaskResult;
import ru.vallera.agent.api.poll.pollResponce.Task;

/**Класс для работы с очередями задач и результатов.*/
public class ServerTrafficHolder {
	/** поле очереди результатов работы агента. */
    private BlockingQueue<TaskResult> pollResultQueue = new LinkedBlockingQueue<>();
    /**
     * Both queues are unbounded, so add never blocks or fails for capacity. A null element throws
     * NullPointerException.
     */
    private BlockingQueue<Task> pollTaskQueue = new LinkedBlockingQueue<>();
    private Consumer<Task> listener;

    /**
     * Each call builds a new holder, so queues are shared only when callers pass the same instance
     * around.
     */
    public static ServerTrafficHolder createServerTrafficHolder() {
        return new ServerTrafficHolder();
    }

    public ServerTrafficHolder getInstance() {
        return this;
    }

    /** добавление результата работы в очередь для отправки.
     * @param data - результат работы*/
    public void addResult(TaskResult data) {
        pollResultQueue.add(data);
    }

    /** извлечение очередного результата работы для отправки.
     * @return результат работы*/
    public TaskResult getResult() {
    	// Returns null at once when the queue is empty and does not wait.
    	return pollResultQueue.poll();
    }
    
    /** добавление очередной задачи полученной от сервера.
     * @param data - описатель задачи*/
    public void addTask(Task data) {
    	// The task is queued before the listener runs on the caller's thread, so getTask can
    	// already return it.
    	pollTaskQueue.add(data);
    	if (listener != null) {
            listener.accept(data);
	    }
    }

    /** извлечение очередной задачи для выполнения.
     * @return описатель задачи*/
    public Task getTask() {
    	return pollTaskQueue.poll();
    }

    public boolean isTaskQueueEmpty() {
        return pollTaskQueue.isEmpty();
    }

    public int getResultQueueSize(){
        return pollResultQueue.size();
    }

    public void setListener(Consumer<Task> listener) {
		this.listener = listener;
	}
}
