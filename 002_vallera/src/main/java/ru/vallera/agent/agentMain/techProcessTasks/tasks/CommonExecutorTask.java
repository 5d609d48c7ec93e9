/*
 * Base for executors of server tasks: each subclass sets taskName and implements execute. The
 * constructor copies the service's API handler and model, so subclasses use them directly instead
 * of going through the service. The helpers read the task's "product" and "version" data fields.
 */
package ru.vallera.agent.agentMain.techProcessTasks.tasks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentMain.techProcessTasks.TechProcessUtils;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.agent.clientMethods.AgentApiHandler;
import ru.vallera.agent.taskHandlers.UpdateProcessThread;

public abstract class CommonExecutorTask {

    /**
     * Named after the runtime subclass, so each log line shows which executor wrote it.
     */
    protected final Logger LOG = LoggerFactory.getLogger(getClass().getName());

    protected static final String PRODUCT_FIELD = "product";

    protected final AgentService agentService;
    protected final AgentApiHandler agentApiHandler;
    protected final AgentModel agentModel;
    protected final TechProcessUtils techProcessUtils;

    protected TaskName taskName;
    protected UpdateProcessThread updateProcessThread;

    /**
     * The agentService must already have its model set through AgentService.setModel. Otherwise
     * agentModel and agentApiHandler are null here, and TechProcessUtils gets a null model.
     */
    public CommonExecutorTask(AgentService agentService) {
        this.agentService = agentService;
        agentApiHandler = agentService.getAgentApiHandler();
        agentModel = agentService.getModel();
        techProcessUtils = new TechProcessUtils(agentModel);
    }

    public abstract void execute(Task task) throws Exception;

    public TaskName getTaskName() {
        return taskName;
    }

    protected boolean productFieldExist(Task task) {
        return task.getTaskData().getData(PRODUCT_FIELD) != null;
    }

    /**
     * Case-insensitive match, e.g. "comproxy" matches "COMPROXY". Callers check productFieldExist
     * before this.
     */
    protected boolean checkProductType(Task task, String product) {
        return task.getTaskData().getStringData(PRODUCT_FIELD).equalsIgnoreCase(product);
    }

    protected boolean existVersionField(Task task) {
        return task.getTaskData().getData("version") != null;
    }

}
