/*
 * Polls the server: sends pending task results, receives new tasks and puts them on the server
 * traffic holder for handling. invokeRequest waits until the task queue is free, drains every
 * result from the holder into one Poll and posts it. On success it deletes the stored result file,
 * and on FAIL_RESPONSE it returns the results to the holder.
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
import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.taskHandlers.TaskDataFileReader;

public class PollRequest extends CommonRequest {

	public PollRequest(AgentService agentService){
		super(agentService);
	}

	@Override
	protected long getRequestTimeInterval() {
		return ConfigDataHolder.getInstance().getConfig().getPollInterval();
	}

	@Override
	public void invokeRequest() throws Exception {
		LinkedList<TaskResult> taskResults = new LinkedList<>();
		// The check repeats every 200 ms with no time limit; an interrupt restores the interrupt
		// flag and skips this poll.
		while (CommonResources.getInstance().isTaskQueueBusy()) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		// An update started while the poll waited leaves the model not ready: the poll is dropped
		if (!agentModel.isReady()) {
			return;
		}

		LOG.debug("Start PollRequest");
		TaskResult taskResult;
		// The loop drains until getResult returns null, and from then on the drained results exist
		// only in this list.
		while ((taskResult = agentService.getServerTrafficHolder().getResult()) != null) {
			taskResults.add(taskResult);
			LOG.debug("Put taskResult {} in request ", taskResult.getTaskId());
		}
		try {

			Poll poll;
			if (!taskResults.isEmpty()) {
				poll =  new Poll(agentModel, taskResults);
			} else {
				poll =  new Poll(agentModel);
			}

			PollResponse pollResult = agentApiHandler.postPoll(poll);
			if (pollResult != null) {
				LOG.debug("Post Poll result - "+pollResult.getResult()+" "+ pollResult.getResponseTasks());
				if (pollResult.getResult().equals(BaseApiResponse.SUCCESS_RESPONSE) && taskResults != null) {
					TaskDataFileReader taskDataFileReader = new TaskDataFileReader();
					taskDataFileReader.deleteTaskResultFile(agentModel.getCurrentUIID());
				} else if (pollResult.getResult().equals(BaseApiResponse.FAIL_RESPONSE)) {
					// Poll не дошёл: результаты уходят со следующим poll
					taskResults.forEach(agentService.getServerTrafficHolder()::addResult);
				}
				if (pollResult.getResponseTasks()!=null){
					for (Task task:pollResult.getResponseTasks().getTasks()) {
						// Each task gets the poll's uuid, which links it to the request that
						// brought it.
						task.setUuid(poll.getUuid());
						agentService.getServerTrafficHolder().addTask(task);
						LOG.debug("Get task from HUB - {}", task.getTaskId());
					}
					if (!pollResult.getResponseTasks().getTasks().isEmpty()) {
						LOG.debug("Task from HUB was sent to TaskResolver");
					}
				} else LOG.debug("No task from HUB");
			}
		} catch (Exception e) {
			LOG.debug("Error poll task from HUB {}", e);
		}
	}

	@Override
	public void invokeReRequest () throws Exception {
	}
}
