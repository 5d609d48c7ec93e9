package ru.vallera.agent.agentMain.techProcessTasks.tasks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentMain.techProcessTasks.TechProcessUtils;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.agent.clientMethods.AgentApiHandler;

/**
 * Предок для классов-обработчиков полученных заданий.
 */
public abstract class CommonExecutorTask {

	/**
	 * Named after the concrete subclass, so log lines show which task handler wrote them.
	 */
	protected final Logger LOG = LoggerFactory.getLogger(getClass().getName());
	protected static final String PRODUCT_FIELD = "product";
	protected final AgentService agentService;
	protected final AgentApiHandler agentApiHandler;
	protected final AgentModel agentModel;
	protected final TechProcessUtils techProcessUtils;
	/**
	 * Each subclass constructor sets this. It stays null until then.
	 */
	protected TaskName taskName;

	/**
	 * Handler, model and utils are taken from the service once here. Subclasses use these fields
	 * instead of asking the service again.
	 */
	public CommonExecutorTask(AgentService agentService) {
		this.agentService = agentService;
		this.agentApiHandler = agentService.getAgentApiHandler();
		this.agentModel = agentService.getModel();
		this.techProcessUtils = new TechProcessUtils(agentModel);
	}

	/**
	 * @return TaskName
	 */
	public TaskName getTaskName() {
		return taskName;
	}

	/**
	 * Отработка бизнес-логики соответствующей add-задаче.
	 *
	 * @param task
	 * @throws Exception
	 */
	public abstract void execute(Task task) throws Exception;

	/**
	 * @param task
	 * @return result value, check if task have product field
	 */
	protected boolean productFieldExist(Task task) {
		// Checks only that the key is present, not what its value is.
		return task.getTaskData().getData(PRODUCT_FIELD) != null;
	}

	/**
	 * @param task
	 * @param productType
	 * @return result value, check product field value is equals param value
	 */
	protected boolean checkProductType(Task task, String productType) {
		// Case-insensitive comparison. UpdateSoftware calls this only after productFieldExist has
		// passed.
		return task.getTaskData().getStringData(PRODUCT_FIELD).equalsIgnoreCase(productType);
	}

	/**
	 * @param task
	 * @return result value, check if task have version field
	 */
	protected boolean existVersionField(Task task) {
		// Checks only that a "version" key is present.
		return task.getTaskData().getData("version") != null;
	}
}
