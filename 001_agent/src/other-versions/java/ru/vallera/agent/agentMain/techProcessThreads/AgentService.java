/*
 * Holds one device's model together with the objects that serve it: the API handler, the server
 * traffic holder, and the task and request holders. setModel builds all of them in one step and
 * passes this service to the ones that need it. It returns this so calls can be chained.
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
     * Until this is called, every getter returns null. Calling it again replaces all four helpers
     * with fresh instances.
     */
    public AgentService setModel(AgentModel model) {
        this.model = model;
        this.agentApiHandler = new AgentApiHandlerImpl(this);
        this.serverTrafficHolder = ServerTrafficHolder.createServerTrafficHolder();
        this.techProcessTasksHolder = TechProcessTasksHolder.createTechProcessTasksHolder(this);
        this.techProcessRequestsHolder = TechProcessRequestsHolder.createTechProcessRequestsHolder(this);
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
