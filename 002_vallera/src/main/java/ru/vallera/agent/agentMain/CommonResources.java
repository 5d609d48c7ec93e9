/*
 * Process-wide registry shared by the starter and worker threads. It maps instance numbers to
 * AgentService objects, holds pending updater tasks and their results in synchronized lists, and
 * keeps two atomic task-queue flags, with ready starting true and busy false. The nested holder
 * class creates the single instance on the first getInstance call.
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

/**
 *
 * Common Resources
 * Singleton keeps important processes objects
 *
 */
public class CommonResources {

    protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());

    private static class SingletonHolder {
        static final CommonResources instance = new CommonResources();
    }

    public static CommonResources getInstance() {
        return CommonResources.SingletonHolder.instance;
    }

    /**
     * A plain HashMap. The starter fills it in init, with key 1 and optionally key 2, before any
     * worker is submitted to the pool.
     */
    private final HashMap<Integer, AgentService> agentServices = new HashMap<>();

    private final List<UpdaterTask> updaterTaskList = Collections.synchronizedList(new ArrayList<UpdaterTask>());

    private final List<TaskResult> updaterTaskResultList = Collections.synchronizedList(new ArrayList<TaskResult>());

    private AtomicBoolean taskQueueReady = new AtomicBoolean(true);

    private AtomicBoolean taskQueueBusy = new AtomicBoolean(false);

    public boolean isTaskQueueReady() {
        return taskQueueReady.get();
    }

    public void setTaskQueueReady(boolean taskQueueReady) {
        this.taskQueueReady.set(taskQueueReady);
    }

    public boolean isTaskQueueBusy() {
        return taskQueueBusy.get();
    }

    public void setTaskQueueBusy(boolean isTaskQueueBusy) {
        this.taskQueueBusy.set(isTaskQueueBusy);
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
     * Removes each given task by equals. Tasks not in the list are skipped silently, because
     * List.remove then returns false.
     */
    public void removeUpdaterTask(List<UpdaterTask> updaterTasks) {
        for(UpdaterTask updaterTask: updaterTasks) {
            updaterTaskList.remove(updaterTask);
            LOG.debug("Remove updater task {}", updaterTask);
        }
    }

    /**
     * Returns a snapshot array, empty rather than null when there are no tasks, so callers can
     * iterate while other threads add or remove tasks.
     */
    public synchronized UpdaterTask[] getUpdaterTasks() {
        if (updaterTaskList.isEmpty()) {
            return new UpdaterTask[0];
        } else {
            return updaterTaskList.toArray(new UpdaterTask[0]);
        }
    }

    public void addUpdaterTaskResult(TaskResult taskResult) {
        updaterTaskResultList.add(taskResult);
        LOG.debug("Add updater task result {}", taskResult);
    }

    /**
     * Also a snapshot. Nothing in this class removes results; clearUpdaterTaskList empties only
     * the task list.
     */
    public TaskResult[] getUpdaterTaskResults() {
        if (updaterTaskResultList.isEmpty()) {
            return new TaskResult[0];
        } else {
            return updaterTaskResultList.toArray(new TaskResult[0]);
        }
    }

    public void clearUpdaterTaskList() {
        updaterTaskList.clear();
    }

    /**
     * Returns the map's live entry view, not a copy, so later puts show up in it.
     */
    public Set<Map.Entry<Integer, AgentService>> entrySetAgentService() {
        return agentServices.entrySet();
    }
}
