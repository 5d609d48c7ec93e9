/*
 * Keeps one executor for each request type (cash info, counter report and poll), all built for the
 * same AgentService, and hands them out either by class or all at once. Callers get a holder
 * through createTechProcessRequestsHolder, and each call builds a new set of executors.
 */
package ru.vallera.agent.agentMain.techProcessTasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.vallera.agent.agentMain.techProcessTasks.requests.CashInfoRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CommonRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CounterReportRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.PollRequest;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;

public class TechProcessRequestsHolder {

	private TechProcessRequestsHolder(AgentService agentService){

		requestMap.put(CashInfoRequest.class, new CashInfoRequest(agentService));
		requestMap.put(CounterReportRequest.class, new CounterReportRequest(agentService));
		requestMap.put(PollRequest.class, new PollRequest(agentService));
	}

	public static TechProcessRequestsHolder createTechProcessRequestsHolder(AgentService agentService){
		return new TechProcessRequestsHolder(agentService);
	}

	public TechProcessRequestsHolder getInstance() {
		return this;
	}

	/**
	 * Java initializes this field before the constructor body runs, even though it is declared
	 * after the constructor.
	 */
	private Map<Class<? extends CommonRequest>,CommonRequest> requestMap = new ConcurrentHashMap<>();

	/**
	 * Returns null for any class not put in the map by the constructor, such as
	 * RegistartionReportRequest.
	 */
	public CommonRequest getRequestExecutor(Class<? extends CommonRequest> key){
		return requestMap.get(key);
	}

	public CommonRequest[] getRequestExecutors(){
		return requestMap.values().toArray(new CommonRequest[requestMap.size()]);
	}

}
