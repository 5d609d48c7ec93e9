package ru.vallera.agent.api.server.requestPatch;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;
import ru.vallera.agent.api.apiData.CommandAnswerPacket;
import ru.vallera.agent.api.viki.BaseApiMethod;

/**
 * Subclasses supply the uuid handling, body, content type and response class. Project, product and
 * version are fixed at construction. Only parameter and path can change later.
 */
public abstract class BaseGetPatch extends BaseApiMethod {

    /**
     * Empty defaults, but the constructor overwrites them with whatever is passed, null included.
     */
    private String projectName = "";
    private String productName = "";
    private String version = "";
    private String parameter = "";
    // путь к обновлениям
    private String pathToUpdates = "patches";

    /**
     * @param agentModel - ссылка на AgentModel
     * @param projectName - имя проекта
     * @param productName - имя продукта
     * @param version - версия
     */
    public BaseGetPatch(AgentModel agentModel, String projectName, String productName, String version) {
        super(agentModel);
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

    public String getParameter() {
        return parameter;
    }

    /**
     * Starts as an empty string until it is set here.
     */
    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    /**
     * Defaults to "patches" unless replaced with setPathToUpdates.
     */
    public String getPathToUpdates() {
        return pathToUpdates;
    }

    public void setPathToUpdates(String pathToUpdates) {
        this.pathToUpdates = pathToUpdates;
    }

    /**
     * Получение УИД из ФР и запись его в UUID данного запроса
     */
    protected void requestUUIDFromFR() throws Exception {
        // выполняем команду по получению кассовой информации из фискального модуля
        CommandAnswerPacket commandAnswerPacket = executePrinterCommand(AgentPrinterCommands.GET_KKT_REGISTER_DATA, "");
        // заносим полученный UIID в uuid данного экземпляра запроса
        setUUID(commandAnswerPacket.getData()[0]);
    }
}
