/*
 * Builds a v3 "poll" API request that carries a list of task results for one device instance. Each
 * constructor first fixes the UUID, either from an argument or through requestUUIDFromFR, and then
 * wraps the task results in a PollData that getData hands out as the request body. Responses are
 * parsed as PollResponse with the POLL Gson converter. A failure while building is only logged, so
 * a caller can get back a Poll whose data is null.
 */
package ru.vallera.agent.api.poll;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.comproxy.ComProxyApiHolder;

import ru.vallera.agent.JsonConverters;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.CommandA7;
import ru.vallera.agent.agentDataTransfer.utils.ComplexRequest;
import ru.vallera.agent.agentDataTransfer.utils.ComplexResponse;
import ru.vallera.agent.agentDataTransfer.utils.Requests;
import ru.vallera.agent.api.poll.pollData.PollData;
import ru.vallera.agent.api.poll.pollData.TaskResult;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;

public class Poll extends BaseApiMethod {

    /**
     * Built once and shared by every instance. It asks the device for the COMMAND_A7 reply only,
     * and each UUID lookup reuses it.
     */
    private static final ComplexRequest statusRequest = new ComplexRequest("UUID", Collections.singletonList(Requests.COMMAND_A7));

    /**
     * Transient, so Gson leaves it out of the request body.
     */
    private transient boolean requestByUuid = false;

    /**
     * Serialized under the JSON key "data". It is null whenever the constructor's try block
     * failed.
     */
    @SerializedName("data")
    private PollData pollData;

    public Poll(final AgentModel aAgentModel) {
        super(aAgentModel);

        LOG.info("<----- Execute Poll <{}> ----->", aAgentModel.getInstanceNumber());
        versionApi = "v3";
        // The UUID is resolved before pollData is built. If the lookup throws, the exception is
        // only logged and pollData stays null, so getData returns null.
        try {
            requestUUIDFromFR();
            LinkedList<TaskResult> taskResults = new LinkedList<>();
            pollData = new PollData(taskResults);
            LOG.debug("<----- Poll created ----->");
        } catch (Exception e) {
            LOG.error("Error create Poll {}",e.getMessage());
        }

    }

    /**
     * The UUID comes from the caller, so no device request is made. The poll starts with an empty
     * task list.
     */
    public Poll(final AgentModel aAgentModel, final String uuid) {
        super(aAgentModel);

        versionApi = "v3";
        try {
            setUUID(uuid);
            LinkedList<TaskResult> taskResults = new LinkedList<>();
            pollData = new PollData(taskResults);
        } catch (Exception e) {
            LOG.error("Error create Poll {}",e.getMessage());
        }

    }

    /**
     * The caller's list is passed to PollData as it is. Because the UUID lookup runs first, a
     * lookup failure skips PollData entirely.
     */
    public Poll(final AgentModel aAgentModel, final LinkedList<TaskResult> taskResults) {
        super(aAgentModel);

        LOG.debug("****** Create Poll ******");
        versionApi = "v3";
        try {
            requestUUIDFromFR();
            LOG.debug("****** Poll created ******");
            pollData = new PollData(taskResults);
        } catch (Exception e) {
            LOG.error("Error create Poll {}",e.getMessage());
        }
    }


    public Poll(final AgentModel aAgentModel, final String uuid, final LinkedList<TaskResult> taskResults) {
        super(aAgentModel);

        versionApi = "v3";
        try {
            setUUID(uuid);
            pollData = new PollData(taskResults);
        } catch (Exception e) {
            LOG.error("Error create Poll {}",e.getMessage());
        }
    }

    /**
     * Builds a poll with no AgentModel. The UUID is taken as given and never requested from the
     * device.
     */
    public Poll(final String uuid, final List<TaskResult> taskResults){
        // The base class gets a null model, so requestUUIDFromFR must not be called from this
        // constructor. Unlike the other constructors, it accepts any List, not just a LinkedList.
        super(null);
        this.uuid = uuid;
        // Only this constructor sets the flag. Every other one leaves it false.
        requestByUuid = true;
        LOG.debug("****** Create Poll ******");
        versionApi = "v3";
        try {
            LOG.debug("****** Poll created ******");
            pollData = new PollData(taskResults);
        } catch (Exception e) {
            LOG.error("Error create Poll {}",e.getMessage());
        }
    }

    @Override
    public Object getData() {
        return pollData;
    }

    @Override
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getVersionApi() {
        return versionApi;
    }

    @Override
    public Class<? extends BaseApiResponse> getClassResponse() {
        return PollResponse.class;
    }

    @Override
    public Gson getGsonForResponse() {
        return JsonConverters.POLL;
    }

    @Override
    public String toString() {
        return "poll";
    }

    /**
     * True only for a poll built from a bare UUID and task list without an AgentModel.
     */
    public boolean isRequestByUuid() {
        return requestByUuid;
    }

    /**
     * A non-empty UUID from the model is used as it is. Only an empty one triggers a COMMAND_A7
     * request to the device, and a missing value in that reply throws.
     */
    private void requestUUIDFromFR() throws Exception {
        final String currentUuid = agentModel.getCurrentUIID();
        // If the model returns a null UUID, this call throws NullPointerException. The calling
        // constructor catches and logs it the same way as any other failure.
        if (currentUuid.equals("")) {
            ComplexResponse statusResponse = ComProxyApiHolder.getApi().send(statusRequest, agentModel.getInstanceNumber());
            // Reads the UUID from the COMMAND_A7 part of the reply through CommandA7::getUuid. A
            // null result leads to the throw below.
            String value = statusResponse.getValue(Requests.COMMAND_A7, CommandA7::getUuid);
            if (value != null) {
                setUUID(value);
            }
            else {
                throw new IllegalStateException("Unable to get UUID");
            }
        }
        else {
            setUUID(currentUuid);
        }
    }
    public String getUuid() {
        return uuid;
    }
}
