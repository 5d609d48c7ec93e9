/*
 * Executes server tasks for every agent instance. Each pass walks all AgentService entries, and
 * for an instance whose model is ready and whose printer is connected, it takes one task from the
 * server traffic holder and runs the executor registered for the task's type. Executors that want
 * another try put the task back themselves; a task whose type has no executor is neither run nor
 * put back here. The 500 ms sleep sits inside the instance loop, so with three instances one pass
 * takes at least 1.5 s. With one instance, a task waiting out CheckEmptyUnsentDocsTask's 15 s
 * timeout comes round about every 500 ms, some 30 times.
 */
package ru.vallera.agent.agentMain.techProcessThreads;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentMain.CommonResources;
import ru.vallera.agent.agentMain.techProcessTasks.tasks.CommonExecutorTask;
import ru.vallera.agent.api.poll.pollResponce.Task;

public class TaskPerformerThread implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(TaskPerformerThread.class);

    public static final String TASK_PRODUCT = "product";

    private AgentModel model;
    private AgentService agentService;

    /**
     * Shared across iterations; holds the last task taken, or null.
     */
    private Task task = null;

    @Override
    public void run() {
        LOG.debug("Start TaskPerformerThread");
        while (!Thread.interrupted()) {
            try {
                for (Map.Entry<Integer, AgentService> entry : CommonResources.getInstance().entrySetAgentService()) {
                    agentService = entry.getValue();
                    model = agentService.getModel();
                    if (model.isReady() && model.isPrinterConnected()) {
                        if ((task = agentService.getServerTrafficHolder().getTask()) != null) {
                            CommonExecutorTask commonExecutorTask;
                            if ((commonExecutorTask = agentService.getTechProcessTasksHolder().getTaskExecutor(task.getType())) != null) {
                                LOG.info("Execute task {} id={}", task.getType(), task.getTaskId());
                                // An executor exception is logged and the remaining instances
                                // still run in this pass. Only tasks that requeue themselves
                                // come back.
                                try {
                                    commonExecutorTask.execute(task);
                                } catch (Exception e) {
                                    LOG.error("Error {}", e);
                                }
                            }
                        }
                    }
                    // After an interrupt the flag is restored, so each later sleep in the same
                    // pass throws at once, and the while check ends the loop after the pass.
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                }
            } catch (Exception e) {
                LOG.error("Error {}", e);
            }
        }
        LOG.debug("TaskPerformerThread stopped");
    }
}
