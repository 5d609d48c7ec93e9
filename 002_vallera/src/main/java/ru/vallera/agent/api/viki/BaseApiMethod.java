/*
 * Abstract base for an API request body that also runs as a printer command through its
 * superclass. Subclasses supply the content type, API version, response class, a Gson for parsing
 * the reply, and the payload from getData. Of the fields declared here only uuid is non-transient,
 * so only it reaches Gson output; the logger, version and response holder stay out of the JSON.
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
     * Uses the runtime class name, so each subclass logs under its own name; transient keeps the
     * logger out of serialized output.
     */
    protected final transient Logger LOG = LoggerFactory.getLogger(this.getClass().getName());

    public abstract void setUUID(String uuid);

    public abstract String getContentType();

    public abstract String getVersionApi();

    public abstract Class<? extends BaseApiResponse> getClassResponse();

    public abstract Gson getGsonForResponse();

    public abstract Object getData();

    public BaseApiMethod(AgentModel agentModel) {
        super(agentModel);
    }

    /**
     * Holds the response object for this request; subclass constructors can preset it, as
     * CashInfoReport does with a RequestResult.
     */
    protected transient BaseApiResponse apiResponse;
    protected transient String versionApi = "";

    @SerializedName("uuid")
    protected String uuid = "";

    public BaseApiResponse getApiResponse() {
        return apiResponse;
    }


    public void setApiResponse(BaseApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }
}
