/*
 * Base for requests the agent sends on its own: each subclass supplies an interval in seconds and
 * the request body, and execute decides when to send. A request is either scheduled, sent whenever
 * timeInterval has passed since lastRequestTime, or one-shot, sent once while needRequest is set.
 * invokeFailRequest resends a request through invokeReRequest and then removes it from the model's
 * request queue.
 */
package ru.vallera.agent.agentMain.techProcessTasks.requests;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.agent.clientMethods.AgentApiHandler;

public abstract class CommonRequest {

	protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());

	protected static final String PRODUCT_FIELD = "product";
	protected boolean requestDataFromFr = true;
	protected long timeIntervalCoefSeconds = 1000;
	/**
	 * This is a starting value of 180000 ms; the constructor replaces it with the subclass
	 * interval times 1000.
	 */
	protected long timeInterval = 3 * 60 * timeIntervalCoefSeconds;
	protected long lastRequestTime = 0;
	protected volatile boolean scheduleRequest = true;
	protected volatile boolean needRequest = true;

	protected final AgentService agentService;
	protected final AgentApiHandler agentApiHandler;
	protected final AgentModel agentModel;

	public CommonRequest(AgentService agentService){
		this.agentService = agentService;
		this.agentApiHandler = agentService.getAgentApiHandler();
		this.agentModel = agentService.getModel();
		timeInterval = getRequestTimeInterval() * timeIntervalCoefSeconds;
	}

	protected abstract long getRequestTimeInterval();

	// One-shot requests run once when flagged; scheduled requests run whenever the interval has elapsed
	public void execute() throws Exception {
		if (!isScheduleRequest() && isNeedRequest()){
			try {
				invokeRequest();
			} finally {
				// needRequest is cleared in finally, so execute does not try a one-shot request
				// again after it throws.
				setNeedRequest(false);
			}
		} else if (isScheduleRequest() && isTimeout()){
			try {
				invokeRequest();
			} finally {
				// lastRequestTime is also set on failure, so a failing scheduled request waits a
				// full interval before its next try.
				lastRequestTime = System.currentTimeMillis();
			}
		}
	}

	public boolean isTimeout(){
		// With lastRequestTime at 0 this is true at once. For example, an interval of 60000 and a
		// last time of 1000 give true once the clock passes 61000.
		return lastRequestTime + timeInterval < System.currentTimeMillis();
	}

	protected abstract void invokeRequest() throws Exception;

	protected abstract void invokeReRequest() throws Exception;

	public void invokeFailRequest() throws Exception {
		if(isTimeout()) {
			LOG.debug("Invoke method from requestQueue : {} for instance : {}", this, agentModel.getInstanceNumber());
			invokeReRequest ();
			// The request is removed only after invokeReRequest returns; if it throws, the request
			// stays queued.
			agentModel.getRequestQueue().remove(this);
		}
	}

	public void resetLastRequestTime(){
		this.lastRequestTime = 0;
	}

	protected boolean productFieldExist (Task task) {
		return task.getTaskData().getData(PRODUCT_FIELD)  != null;
	}

	public boolean isNeedRequest() {
		return needRequest;
	}

	public void setNeedRequest(boolean needRequest) {
		this.needRequest = needRequest;
	}

	public boolean isScheduleRequest() {
		return scheduleRequest;
	}

	public void setScheduleRequest(boolean scheduleRequest) {
		this.scheduleRequest = scheduleRequest;
	}

	public void setLastRequestTime(long lastRequestTime) {
		this.lastRequestTime = lastRequestTime;
	}

}
