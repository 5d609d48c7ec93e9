/*
 * Abstract base for server API calls, extending BasePrinterCommand. Of its own fields only uuid
 * reaches the JSON, since the logger and versionApi are transient. Subclasses supply the API
 * version, the response class and the Gson used to parse replies.
 */
package ru.vallera.agent.api.viki;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.printerService.printerCommands.BasePrinterCommand;

public abstract class BaseApiMethod extends BasePrinterCommand {

    /**
     * Named after the runtime class, so each subclass logs under its own name.
     */
    protected final transient Logger LOG = LoggerFactory.getLogger(getClass().getName());

    @SerializedName("uuid")
    protected String uuid = "";
    protected transient String versionApi = "";

    public BaseApiMethod(AgentModel agentModel) {
        super(agentModel);
    }

    public abstract void setUUID(String uuid);

    public abstract String getVersionApi();

    public abstract Class<? extends BaseApiResponse> getClassResponse();

    public abstract Gson getGsonForResponse();
    public abstract Object getData();
}
