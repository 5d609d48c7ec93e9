/*
 * Runs one pass over all registered agent services. For each device that is ready and has its
 * printer connected, it takes a task from the service's server traffic holder and runs it with the
 * executor registered for that task's type. model, agentService and task are instance fields
 * overwritten for each service, so after run returns they hold the last service's values.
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
    private Task task = null;


    @Override
    public void run() {

        try {
            for (Map.Entry <Integer, AgentService> entry : CommonResources.getInstance().entrySetAgentService()) {

                agentService = entry.getValue();
                model = agentService.getModel();

                // Принтер может быть или не готов к работе, или отключился во время обработки запроса/ответа
                CommonExecutorTask commonExecutorTask;
                if (model.isReady() && model.isPrinterConnected()) {
                    // At most one task is fetched per service per pass. If no executor is
                    // registered for its type, the task is not executed.
                    if ((task = agentService.getServerTrafficHolder().getTask()) != null) {
                        // Для выполнения задачи необходим обработчик, проверяем наличие
                        if ((commonExecutorTask = agentService.getTechProcessTasksHolder().getTaskExecutor(task.getType())) != null) {
                            LOG.info("Execute task {} id={}", task.getType(), task.getTaskId());
                            // Ошибка задачи не мешает обработке задач остальных сервисов
                            try {
                                commonExecutorTask.execute(task);
                            } catch (Exception e) {
                                LOG.error("Error {}", e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure outside a single task, such as while iterating services or fetching a
            // task, ends the pass for the remaining services.
            LOG.error("Error {}", e);
        }
    }
}
