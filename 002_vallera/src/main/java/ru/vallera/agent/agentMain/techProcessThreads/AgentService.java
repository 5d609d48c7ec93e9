/*
 * Holds one agent instance's model and the collaborators built around it: the API handler, the
 * server traffic holder with its tasks and results, and the holders of task and request executors.
 * Both worker threads reach each instance's parts through these getters. setModel must be called
 * before any getter is used, because it creates everything but the model; until then every getter
 * returns null.
 */
package ru.vallera.agent.agentMain.techProcessThreads;

import ru.vallera.agent.agentDataTransfer.serverTransport.ServerTrafficHolder;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentMain.techProcessTasks.TechProcessRequestsHolder;
import ru.vallera.agent.agentMain.techProcessTasks.TechProcessTasksHolder;
import ru.vallera.agent.clientMethods.AgentApiHandlerImpl;

public class AgentService {

    private ServerTrafficHolder serverTrafficHolder;
    private TechProcessTasksHolder techProcessTasksHolder;
    private TechProcessRequestsHolder techProcessRequestsHolder;
    private AgentModel model;
    private AgentApiHandlerImpl agentApiHandler;

    /**
     * Defaults to 1 when setInstanceNumber is not called.
     */
    private int instanceNumber = 1;

    /**
     * The model is stored first and the service passes itself to each new collaborator, so
     * anything they read through getModel already sees it. Calling this again replaces every
     * holder, and whatever the old traffic holder held is no longer reachable from this service.
     */
    public AgentService setModel(AgentModel model) {
        this.model = model;
        this.agentApiHandler = new AgentApiHandlerImpl(this);
        this.serverTrafficHolder = ServerTrafficHolder.createServerTrafficHolder();
        this.techProcessTasksHolder = TechProcessTasksHolder.createTechProcessTasksHolder(this);
        this.techProcessRequestsHolder = TechProcessRequestsHolder.createTechProcessRequestsHolder(this);
        return this;
    }

    public AgentService setInstanceNumber(int instanceNumber) {
        this.instanceNumber = instanceNumber;
        return this;
    }

    public AgentModel getModel() {
        return model;
    }

    public ServerTrafficHolder getServerTrafficHolder() {
        return serverTrafficHolder;
    }

    public TechProcessTasksHolder getTechProcessTasksHolder() {
        return techProcessTasksHolder;
    }

    public TechProcessRequestsHolder getTechProcessRequestsHolder() {
        return techProcessRequestsHolder;
    }

    public AgentApiHandlerImpl getAgentApiHandler() {
        return agentApiHandler;
    }

}
