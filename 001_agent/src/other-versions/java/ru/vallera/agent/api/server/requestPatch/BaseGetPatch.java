/*
 * Abstract base for patch requests that passes the AgentModel to BaseApiMethod and keeps the
 * project name, product name and version given at construction, exposed only through getters.
 */
package ru.vallera.agent.api.server.requestPatch;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.viki.BaseApiMethod;

public abstract class BaseGetPatch extends BaseApiMethod {

    private String projectName;
    private String productName;
    private String version;

    /**
     * No argument is checked, so a null name or version is stored as given.
     */
    public BaseGetPatch(AgentModel serverConnectProperty, String projectName, String productName, String version) {
        super(serverConnectProperty);
        this.projectName = projectName;
        this.productName = productName;
        this.version = version;
        LOG.debug("Create BaseGetPatch ");
    }

    public String getVersion() {
        return version;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProductName() {
        return productName;
    }
}
