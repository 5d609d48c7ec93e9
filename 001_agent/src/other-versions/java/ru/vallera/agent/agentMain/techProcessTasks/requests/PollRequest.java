/*
 * Runs one poll to the server. It waits for the task queue to be free, drains all finished task
 * results from the server traffic holder and posts them in a Poll, then queues each task in the
 * response back on that holder. On an empty result or an exception the drained results are put
 * back so the next poll sends them again, and FAILED makes the base class retry after the
 * shortened interval. The force flag is not used.
 */
package ru.vallera.agent.agentMain.techProcessTasks.requests;

import java.util.LinkedList;

import ru.vallera.agent.agentMain.CommonResources;
import ru.vallera.agent.agentMain.ConfigDataHolder;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.poll.Poll;
import ru.vallera.agent.api.poll.PollResponse;
import ru.vallera.agent.api.poll.pollData.TaskResult;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.agent.taskHandlers.TaskDataFileReader;

public class PollRequest extends CommonRequest {

    public PollRequest(AgentService agentService) {
      super(agentService);
    }

    @Override
    protected long getRequestTimeInterval() {
      return ConfigDataHolder.getInstance().getConfig().getPollInterval();
    }

    @Override
    public Result invokeRequest(boolean force) {

        LinkedList<TaskResult> taskResults = new LinkedList<>();
            // Waits in 200 ms steps while the task queue is busy, with no upper bound; an interrupt
            // ends the wait and the poll.
            while (CommonResources.getInstance().isTaskQueueBusy()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // Returning before results are drained leaves them in the holder for the next
                    // poll.
                    return Result.FAILED;
                }
            }

            LOG.debug("Start PollRequest");

            TaskResult taskResult;
            // Takes every result available at this moment; results that arrive later wait for the
            // next poll.
            while ((taskResult = agentService.getServerTrafficHolder().getResult()) != null) {
                taskResults.add(taskResult);
                LOG.debug("Put taskResult {} in request ", taskResult.getTaskId());
            }

            try {
                Poll pollData;
                if (!taskResults.isEmpty()) {
                    pollData = new Poll(agentModel, taskResults);
                } else {
                    pollData = new Poll(agentModel);
                }

                PollResponse pollResult = agentApiHandler.postPoll(pollData);
                if (pollResult != null) {
                    LOG.debug("Post Poll result - " + pollResult.getResult() + " " + pollResult.getResponseTasks());

                    // Only the literal OK deletes the stored task result file; other non-empty
                    // answers keep it but still count as SUCCESS.
                    if(pollResult.getResult().equals("OK") && taskResults != null){
                        TaskDataFileReader taskDataFileReader = new TaskDataFileReader();
                        taskDataFileReader.deleteTaskResultFile(agentModel.getCurrentUIID());
                    }

                    // An empty result yields FAILED, so the base class retries after the shortened
                    // interval; the task results go back to be sent with that poll.
                    if(pollResult.getResult().equals("")){
                        taskResults.forEach(agentService.getServerTrafficHolder()::addResult);
                        return Result.FAILED;
                    }

                    if (pollResult.getResponseTasks() != null) {
                        for (Task task : pollResult.getResponseTasks().getTasks()) {
                            // Each task is stamped with the UUID of the poll that fetched it
                            // before it goes to the holder.
                            task.setUuid(pollData.getUuid());
                            agentService.getServerTrafficHolder().addTask(task);
                            LOG.debug("Get task from HUB - {}", task.getTaskId());
                        }
                        if(!pollResult.getResponseTasks().getTasks().isEmpty()){
                            LOG.debug("Task from HUB was sent to TaskResolver");
                        }
                    } else {
                        LOG.debug("No task from HUB");
                    }

                }

            } catch (Exception e) {
                LOG.error("Error poll task from HUB {}", e);
                // Any exception from building or posting the poll, or from handling its reply,
                // returns the drained results to the holder.
                taskResults.forEach(agentService.getServerTrafficHolder()::addResult);
                return Result.FAILED;
            }

            return Result.SUCCESS;
    }
}
