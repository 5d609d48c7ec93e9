/*
 * Builds one executor per task name, each wrapping the same AgentService, and hands them out by
 * the task-name string. The map is filled once during construction and only read afterwards, so
 * every lookup for a name returns the same executor object.
 */
package ru.vallera.agent.agentMain.techProcessTasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.vallera.agent.agentMain.techProcessTasks.tasks.CheckEmptyUnsentDocsTask;
import ru.vallera.agent.agentMain.techProcessTasks.tasks.CommonExecutorTask;
import ru.vallera.agent.agentMain.techProcessTasks.tasks.RegistrationTask;
import ru.vallera.agent.agentMain.techProcessTasks.tasks.TaskName;
import ru.vallera.agent.agentMain.techProcessTasks.tasks.TechResetTask;
import ru.vallera.agent.agentMain.techProcessTasks.tasks.UpdateOfdSettings;
import ru.vallera.agent.agentMain.techProcessTasks.tasks.UpdateSoftware;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;

/**
 * Maps TaskName names to their executors. Only the five names registered here resolve; any other
 * name yields null.
 */
public class TechProcessTasksHolder {

	/**
	 * The taskMap field initializer runs before this body even though it appears later in the
	 * source, so the map exists when these puts execute.
	 */
	private TechProcessTasksHolder(AgentService agentService) {
		
		taskMap.put(TaskName.REGISTRATION.getName(), new RegistrationTask(agentService));		
		taskMap.put(TaskName.TECH_RESET_TO_FR.getName(),new TechResetTask(agentService));
		taskMap.put(TaskName.CHECK_UNSENT_DOCS.getName(), new CheckEmptyUnsentDocsTask(agentService));
		taskMap.put(TaskName.UPDATE_SOFTWARE.getName(), new UpdateSoftware(agentService));
		taskMap.put(TaskName.UPDATE_OFD_SETTINGS.getName(), new UpdateOfdSettings(agentService));
				
	}

	public static TechProcessTasksHolder createTechProcessTasksHolder(AgentService agentService) {
		return new TechProcessTasksHolder(agentService);
	}
	
	/**
	 * Returns the receiver itself rather than a shared instance; each factory call creates a
	 * separate holder with its own executors.
	 */
	public TechProcessTasksHolder getInstance() {
		return this;
	}	
	
    //Мапа допустимых задач
	private Map<String, CommonExecutorTask> taskMap = new ConcurrentHashMap<>();
    
    /**
     * Поиск обработчика задания по имени задачи
     *
     * @param key имя задачи
     * @return обработчик или null
     */
    public CommonExecutorTask getTaskExecutor(String key) {
        // Exact match on the getName() strings used as keys; a null key makes ConcurrentHashMap
        // throw NullPointerException instead of returning null.
        return taskMap.get(key);
    }	
		
}
