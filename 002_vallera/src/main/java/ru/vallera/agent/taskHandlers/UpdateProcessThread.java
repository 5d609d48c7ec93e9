/*
 * Runs a background loop that hands queued updater tasks to an external update process once every
 * agent service is idle. On start it queues a screen-unlock command for the GUI, re-posts task
 * results read from the result file and marks each service model ready. After that, every 5
 * seconds it raises the shared task-queue-busy flag and checks each service for a timed-out poll
 * or pending server tasks. Only when no service is busy and updater tasks exist does it write them
 * to a task file, drop them from the shared list and start the updater. If the start fails, it
 * posts error results for those tasks.
 */
package ru.vallera.agent.taskHandlers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.guiTransport.GuiAgentTrafficHolder;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.UnlockScreenCmd;
import ru.vallera.agent.agentDataTransfer.serverTransport.ErrorMsg;
import ru.vallera.agent.agentDataTransfer.serverTransport.ServerTrafficUtils;
import ru.vallera.agent.agentDataTransfer.serverTransport.UpdaterStarter;
import ru.vallera.agent.agentMain.CommonResources;
import ru.vallera.agent.agentMain.techProcessTasks.requests.PollRequest;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.poll.Poll;
import ru.vallera.agent.api.poll.PollResponse;
import ru.vallera.agent.api.poll.pollData.TaskResult;
import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.clientMethods.AgentApiHandlerImpl;
import ru.vallera.agent.taskHandlers.updaterTasks.UpdaterTask;
import ru.vallera.agent.taskHandlers.updaterTasks.UpdaterTaskType;

public class UpdateProcessThread extends Thread {

    private static final Logger LOG = LoggerFactory.getLogger(UpdateProcessThread.class);

    @Override
    public void run() {
        LOG.debug("Start UpdateProcessThread");
        // The command is queued before loadTaskResult because that call can block for a long time
        // while it retries failed posts.
        GuiAgentTrafficHolder.getInstance().addToSendData(new UnlockScreenCmd(2).getCommand());

        // Returns only when every stored result has been accepted or the thread is interrupted, so
        // the polling loop below cannot start earlier.
        loadTaskResult();

        // One creator is reused on every pass; it keeps only its Gson instance and the last home
        // path between calls.
        UpdateTasksFileCreator updateTasksFileCreator = new UpdateTasksFileCreator();
        boolean readyForUpdate = false;
        while(!Thread.currentThread().isInterrupted()) {
            try {
                // Set to true again on each pass, so a service that was busy on an earlier pass
                // does not block this one.
                readyForUpdate = true;

                // The finally block below clears the flag on every pass, including passes that
                // throw, so it never stays set between passes.
                CommonResources.getInstance().setTaskQueueBusy(true);
                for (Map.Entry<Integer, AgentService> entry : CommonResources.getInstance().entrySetAgentService()) {
                    AgentService agentService = entry.getValue();
                    // A poll request that has timed out on any one service postpones the update
                    // until a later pass.
                    if (agentService.getTechProcessRequestsHolder().getRequestExecutor(PollRequest.class).isTimeout()) {
                        readyForUpdate = false;
                    }
                    if (!agentService.getServerTrafficHolder().isTaskQueueEmpty()) {
                        readyForUpdate = false;
                    }
                }

                // Example: with two services where only the second still has one queued server
                // task, readyForUpdate ends false and the updater tasks stay in the shared list
                // until a pass finds both queues empty.
                if (readyForUpdate && CommonResources.getInstance().getUpdaterTasks().length > 0) {
                    // Copying into a new ArrayList fixes the set of tasks that is written to the
                    // file and then removed, even if the shared array changes afterwards.
                    List<UpdaterTask> updaterTasks = new ArrayList<>(Arrays.asList(CommonResources.getInstance().getUpdaterTasks()));
                    if (!updaterTasks.isEmpty())  {
                        LOG.info("Proceed tasks : {}", updaterTasks);
                        // If createFile throws, the outer catch logs the error and
                        // removeUpdaterTask is skipped, so the same tasks are tried again on the
                        // next pass.
                        updateTasksFileCreator.createFile(updaterTasks);
                        // Tasks are removed only after their file has been written and before the
                        // updater is started.
                        CommonResources.getInstance().removeUpdaterTask(updaterTasks);

                        // Запускаем апдейт
                        try {
                            UpdaterStarter.getInstance().startUpdate();
                        } catch (Exception e) {
                            // When the updater cannot start, the models are marked ready again and
                            // each task in this batch is reported to the server as failed.
                            LOG.error("{}", e);
                            for (Map.Entry<Integer, AgentService> entry : CommonResources.getInstance().entrySetAgentService()) {
                                entry.getValue().getModel().setModelReady(true);
                            }
                            postErrorTaskResults(updaterTasks, ErrorMsg.ERROR_START_UPDATE_PROCESS);
                        }

                    }
                }

            } catch (Exception e) {
                LOG.error("Error {}", e);
            } finally {
                CommonResources.getInstance().setTaskQueueBusy(false);
            }
            try {
                // The sleep sits outside the try, so a pass that fails still waits 5 s. An
                // interrupt during the sleep sets the flag again, which ends the while loop.
                sleep(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        LOG.debug("UpdateProcessThread stopped");
    }


    /**
     * Keeps the first UPDATE_COMPROXY task and removes every later one from the given list in
     * place, then returns that same list. Other task types are left alone. Example: [COMPROXY a,
     * FITO b, COMPROXY c] becomes [COMPROXY a, FITO b].
     */
    private List<UpdaterTask> removeExcessComproxyTasks(List<UpdaterTask> updaterTaskList) {
        Iterator<UpdaterTask> iter = updaterTaskList.iterator();
        boolean firstTask = false;
        while (iter.hasNext()) {
            UpdaterTask task = iter.next();
            if (task.getTaskType().equals(UpdaterTaskType.UPDATE_COMPROXY)) {
                if (!firstTask) {
                    firstTask = true;
                } else {
                    LOG.info("Remove excess task : {} ", task);
                    iter.remove();
                }
            }
        }
        return updaterTaskList;
    }


    /**
     * Every model is set ready only after postTaskResults returns, so the models stay not ready
     * while stored results are still being retried.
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

    private void postTaskResults(Map<String, List<TaskResult>> taskResults) {
        AgentApiHandlerImpl agentApiHandler = new AgentApiHandlerImpl(null);
        // Проходы повторяются, пока результаты каждого uuid не приняты или поток не прерван
        while (!taskResults.isEmpty() && !Thread.currentThread().isInterrupted()) {
            // The explicit iterator lets accepted entries be removed during the pass without a
            // ConcurrentModificationException.
            for (Iterator<Map.Entry<String, List<TaskResult>>> entries = taskResults.entrySet().iterator(); entries.hasNext();) {
                Map.Entry<String, List<TaskResult>> entryTaskResult = entries.next();
                String uuid = entryTaskResult.getKey();
                List<TaskResult> resultList = entryTaskResult.getValue();
                LOG.info("Try send task results to HUB by uuid: {} ", uuid);
                // All results for one uuid go out together in a single Poll.
                PollResponse pollResponse = agentApiHandler.postPoll(new Poll(uuid, resultList));
                // Any result other than "OK" counts as a failed post; accepted results leave the map.
                if (pollResponse.getResult().equals(BaseApiResponse.SUCCESS_RESPONSE))
                    entries.remove();
                // A failed post is sent again on the next pass, 2 s later. An empty map sends
                // nothing.
                else {
                    try {
                        sleep(2000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    /**
     * Groups one error result per task by uuid. Example: tasks (u1,t1), (u1,t2), (u2,t3) give u1
     * with [t1, t2] and u2 with [t3]. The results are then posted through the same retry loop,
     * which blocks until all are accepted or the thread is interrupted.
     */
    private void postErrorTaskResults(List<UpdaterTask> updaterTasks, String errorMsg) {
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
        // The deletion happens before posting, so it runs even if the posts that follow keep
        // failing.
        taskDataFileReader.deleteUpdaterTaskFile();
        postTaskResults(taskResults);
    }
}
