/*
 * Poll answer carrying the result string inherited from BaseApiResponse and the task list. The
 * list starts as an empty ResponseTasks, so a reply without tasks yields an empty list unless a
 * setter replaces it.
 */
package ru.vallera.agent.api.poll;

import ru.vallera.agent.api.poll.pollResponce.ResponseTasks;
import ru.vallera.agent.api.viki.BaseApiResponse;

/**
 * Ответ на poll: результат и задачи из поля "data".
 */
public class PollResponse extends BaseApiResponse {

	private ResponseTasks responseTasks = new ResponseTasks();

	@Override
	public String getResult() {
		return result;
	}

	public ResponseTasks getResponseTasks() {
		return responseTasks;
	}

	public void setResponseTasks(ResponseTasks responseTasks) {
		this.responseTasks = responseTasks;
	}
}
