package ru.vallera.agent.taskHandlers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.serverTransport.ServerTrafficUtils;
import ru.vallera.agent.agentDataTransfer.serverTransport.UpdaterStarter;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentMain.CommonResources;
import ru.vallera.agent.agentMain.techProcessTasks.requests.PollRequest;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.poll.Poll;
import ru.vallera.agent.api.poll.PollResponse;
import ru.vallera.agent.api.poll.pollData.TaskResult;
import ru.vallera.agent.clientMethods.AgentApiHandlerImpl;
import ru.vallera.agent.taskHandlers.updaterTasks.UpdaterTask;

/**
 * Обработчик задач на обновление, запущенный в своем потоке. Определяет состояние хаба, если хаб не обрабатывает никаких задач то берет
 * из очереди задания на обновление и обрабатывет. Если ошибка старта обновления, то отправляет результаты с ошибкой на сервер.
 */
public class UpdateProcessThread implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(UpdateProcessThread.class);
    private final UpdateTasksFileCreator updateTasksFileCreator;

    /**
     * Перед запуском потока загрузка и отправка результатов выполненных заданий
     */
    public UpdateProcessThread() {
        // Results are posted before the file creator is built. Each failed post blocks the
        // constructing thread for 2 seconds.
        loadTaskResult();
        updateTasksFileCreator = new UpdateTasksFileCreator();
    }

    /**
     * Старт потока и основная логика.
     */
    @Override
    public void run() {
        boolean readyForUpdate = false;
        try {
            readyForUpdate = true;
            // The queue stays marked busy for the whole run. The finally block always clears the
            // mark, even when a step throws.
            CommonResources.getInstance().setTaskQueueBusy(true);

            // An update starts only when no agent service has a timed-out poll executor and every
            // server task queue is empty.
            for (Map.Entry<Integer, AgentService> entry : CommonResources.getInstance().entrySetAgentService()) {
                AgentService agentService = entry.getValue();
                if (agentService.getTechProcessRequestsHolder().getRequestExecutor(PollRequest.class).isTimeout()) {
                    readyForUpdate = false;
                }
                if (!agentService.getServerTrafficHolder().isTaskQueueEmpty()) {
                    readyForUpdate = false;
                }
            }

            if (readyForUpdate && !CommonResources.getInstance().getUpdaterTasks().isEmpty()) {
                List<UpdaterTask> updaterTasks = CommonResources.getInstance().getUpdaterTasks();

                if (!updaterTasks.isEmpty()) {
                    LOG.info("Proceed tasks : {}", updaterTasks);
                    // The file is written before the tasks leave the shared list. If the write
                    // throws, the tasks stay queued for a later run.
                    updateTasksFileCreator.createFile(updaterTasks);
                    CommonResources.getInstance().removeUpdaterTask(updaterTasks);

                    try {
                        UpdaterStarter.getInstance().startUpdate();
                    } catch (Exception e) {
                        LOG.error("{}", e);
                        // When the update fails to start, every model is marked ready again and
                        // each task gets an error result.
                        for (Map.Entry<Integer, AgentService> entry : CommonResources.getInstance().entrySetAgentService()) {
                            AgentModel model = entry.getValue().getModel();
                            model.setModelReady(true);
                        }
                        postErrorTaskResults(updaterTasks, "Ошибка запуска обновления");
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("Error {}", e);
        } finally {
            CommonResources.getInstance().setTaskQueueBusy(false);
        }
    }

    /**
     * Загрузка результатов выполнения заданий по обновлению
     */
    private void loadTaskResult() {
        LOG.debug("Start to load task results");
        TaskDataFileReader taskDataFileReader = new TaskDataFileReader();
        postTaskResults(taskDataFileReader.readResult());

        for (Map.Entry<Integer, AgentService> entry : CommonResources.getInstance().entrySetAgentService()) {
            entry.getValue().getModel().setModelReady(true);
        }

        LOG.debug("Finished load task results");
    }

    /**
     * Отправка результатов выполнения заданий по обновлению
     * @param taskResults - результаты выполнения заданий
     */
    private void postTaskResults(Map<String, List<TaskResult>> taskResults) {
        AgentApiHandlerImpl agentApiHandler = new AgentApiHandlerImpl(null);

        while (!taskResults.isEmpty() && !Thread.currentThread().isInterrupted()){
            for (Iterator<Map.Entry<String, List<TaskResult>>> entries = taskResults.entrySet().iterator(); entries.hasNext();) {
                Map.Entry<String, List<TaskResult>> entryTaskResult = entries.next();
                String uuid = entryTaskResult.getKey();
                List<TaskResult> resultList = entryTaskResult.getValue();
                LOG.info("Try send task results to HUB by uuid: {} ", uuid);
                PollResponse pollResponse = agentApiHandler.postPoll(new Poll(uuid, resultList));

                // Any result other than "OK" counts as a failure. getResult() must not return null
                // here. Accepted results leave the map.
                if (pollResponse.getResult().equals("OK")) {
                    entries.remove();
                } else {
                    try {
                        // A failed post is sent again on the next pass.
                        Thread.sleep(2_000);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag, which ends the passes.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    /**
     * Отправка в случае ошибок запуска обновлений или исключений результаов заданий
     * @param updaterTasks - задания на обновление
     * @param errorMsg - сообщение об ошибки выполнения
     */
    private void postErrorTaskResults(List<UpdaterTask> updaterTasks, String errorMsg) {
        // Groups error results by uuid, one result per task, kept in task order within each group.
        Map<String, List<TaskResult>> taskResults = new HashMap<>();

        for (UpdaterTask updaterTask : updaterTasks) {
            if (!taskResults.containsKey(updaterTask.getUuid())) {
                List<TaskResult> resultList = new ArrayList<>();
                resultList.add(ServerTrafficUtils.getErrorTaskResult(updaterTask.getTaskId(), errorMsg));
                taskResults.put(updaterTask.getUuid(), resultList);
            } else {
                taskResults.get(updaterTask.getUuid()).add(ServerTrafficUtils.getErrorTaskResult(updaterTask.getTaskId(), errorMsg));
            }
        }

        TaskDataFileReader taskDataFileReader = new TaskDataFileReader();
        // Deletes every updater task file, not only the one just written, before the errors are
        // posted.
        taskDataFileReader.deleteUpdaterTaskFile();
        postTaskResults(taskResults);
    }
}
