/*
 * Keeps one request handler per handler class, all built around the same AgentService, and serves
 * them either by class or as a whole collection.
 */
package ru.vallera.agent.agentMain.techProcessTasks;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.vallera.agent.agentMain.techProcessTasks.requests.CashInfoRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CommonRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CounterReportRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.PollRequest;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;

public class TechProcessRequestsHolder {

	/**
	 * The requestMap initializer runs before this body, so the map is ready for these three puts.
	 */
	private TechProcessRequestsHolder(AgentService agentService) {
		
		requestMap.put(CashInfoRequest.class, new CashInfoRequest(agentService));
		
		requestMap.put(CounterReportRequest.class, new CounterReportRequest(agentService));
		
		requestMap.put(PollRequest.class, new PollRequest(agentService));
				
	}

	public static TechProcessRequestsHolder createTechProcessRequestsHolder(AgentService agentService) {
		return new TechProcessRequestsHolder(agentService);
	}
	
	public TechProcessRequestsHolder getInstance() {
		return this;
	}	
	
    //Мапа допустимых запросов
	private Map<Class<? extends CommonRequest>, CommonRequest> requestMap = new ConcurrentHashMap<>();
    
    /**
     * Поиск обработчика запроса по его классу
     *
     * @return обработчик или null
     */
    public CommonRequest getRequestExecutor(Class<? extends CommonRequest> key) {
        // Lookup uses the exact Class object, so a subclass of a registered class yields null; a
        // null key throws NullPointerException.
        return requestMap.get(key);
    }	
    
    public Collection<CommonRequest> getRequestExecutors() {
    	// Returns the map's live values view rather than a copy, in no defined order.
    	return requestMap.values();
    }	
	
}
