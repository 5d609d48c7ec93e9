/*
 * Process-wide singleton shared by the starter and the worker tasks. It holds a map from printer
 * instance number to its AgentService, two atomic flags about the task queue, and a synchronized
 * list of pending updater tasks that readers copy before use.
 */
package ru.vallera.agent.agentMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.poll.pollData.TaskResult;
import ru.vallera.agent.taskHandlers.updaterTasks.UpdaterTask;

public class CommonResources {
    protected final Logger LOG = LoggerFactory.getLogger(getClass().getName());

    /**
     * Starts true, so the queue counts as ready until a worker changes it.
     */
    private AtomicBoolean taskQueueReady = new AtomicBoolean(true);
    private AtomicBoolean taskQueueBusy = new AtomicBoolean(false);

    /**
     * The holder class defers creation until the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        static final CommonResources instance = new CommonResources();
    }

    public static CommonResources getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Filled during init with key 1 and, in two-printer mode, key 2.
     */
    private final HashMap<Integer, AgentService> agentServices = new HashMap<>();



    private final List<UpdaterTask> updaterTaskList = Collections.synchronizedList(new ArrayList<>());

    private final List<TaskResult> updaterTaskResultList = Collections.synchronizedList(new ArrayList<>());



    public boolean isTaskQueueReady() {
        return taskQueueReady.get();
    }

    public void setTaskQueueReady(boolean taskQueueReady) {
        this.taskQueueReady.set(taskQueueReady);
    }

    public boolean isTaskQueueBusy() {
        return taskQueueBusy.get();
    }

    public void setTaskQueueBusy(boolean taskQueueBusy) {
        this.taskQueueBusy.set(taskQueueBusy);
    }

    public AgentService getAgentService(Integer key) {
        return agentServices.get(key);
    }

    public AgentService putAgentService(Integer key, AgentService value) {
        return agentServices.put(key, value);
    }






    public void addUpdaterTask(UpdaterTask updaterTask) {
        updaterTaskList.add(updaterTask);
        LOG.debug("Add updater task {}", updaterTask);
    }

    /**
     * List.remove drops the first equal element for each entry; a task not in the list is skipped
     * but still logged.
     */
    public void removeUpdaterTask(List<UpdaterTask> updaterTasks) {
        for (UpdaterTask updaterTask : updaterTasks) {
            updaterTaskList.remove(updaterTask);
            LOG.debug("Remove updater task {}", updaterTask);
        }
    }

    /**
     * Returns a copy, so callers can iterate while other threads add or remove. An empty list
     * gives the shared immutable empty list, which rejects changes.
     */
    public synchronized List<UpdaterTask> getUpdaterTasks() {
        if (updaterTaskList.isEmpty()) {
            return Collections.emptyList();
        } else {
            return new ArrayList<>(updaterTaskList);
        }
    }

    /**
     * Returns the live view of the map, not a copy.
     */
    public Set<Map.Entry<Integer, AgentService>> entrySetAgentService() {
        return agentServices.entrySet();
    }
}
