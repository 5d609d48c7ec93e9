/*
 * Builds the v2 "handshake" request, whose body is a CashData listing the supported methods. The
 * UUID is obtained in one of two ways. The AgentModel-only constructor sends a status request to
 * the device for that instance, takes the UUID from the A7 answer, and stores it both here and in
 * the AgentModel. The other two constructors take the UUID as given and query nothing. The
 * response is parsed into RequestResult with the handshake Gson converter.
 */
package ru.vallera.agent.api.viki.v2.handshake;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;

import org.comproxy.ComProxyApiHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.JsonConverters;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.CommandA7;
import ru.vallera.agent.agentDataTransfer.utils.ComplexRequest;
import ru.vallera.agent.agentDataTransfer.utils.ComplexResponse;
import ru.vallera.agent.agentDataTransfer.utils.Requests;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v2.handshake.handShakeData.CashData;

/**
 * Для генерации JSON запроса Handshake два способа: - с AgentModel в конструкторе запрашиваются у ФР(ККМ) данные с
 * заполнением uuid; - с переданным uuid в конструкторе данные просто заполняются переданными данными;
 */
public class Handshake extends BaseApiMethod {

    private static final Logger LOG = LoggerFactory.getLogger(Handshake.class);

    /**
     * One shared request holding only the A7 command, reused by every AgentModel-based handshake
     * for each device query.
     */
    private static final ComplexRequest statusRequest = new ComplexRequest(
            "UUID", Collections.singletonList(Requests.COMMAND_A7));

    /**
     * Генерация JSON запроса Handshake
     */
    public Handshake(AgentModel agentModel) throws Exception {
        super(agentModel);
        LOG.info("<----- Execute Handshake <{}> ----->", agentModel.getInstanceNumber());
        try {
            // The cashData initializer has already run here, since field initializers run right
            // after super(). A failed query or a missing UUID is logged and rethrown as a generic
            // Exception.
            requestRegKktDataFromFR();
        } catch (Exception e) {
            LOG.error("<----- Error create Handshake {} ----->", e);
            throw new Exception("Error create Handshake ");
        }
        versionApi = "v2";
        LOG.debug("<----- Handshake created ----->");
    }

    public Handshake(String uuid) throws Exception {
        // No AgentModel is passed up, so agentModel stays null: the log then shows instance 0, and
        // requestRegKktDataFromFR must not be used with this instance.
        super(null);
        this.uuid = uuid;
        LOG.info("<----- Execute Handshake <{}> ----->", agentModel == null ? 0 : agentModel.getInstanceNumber());
        try {
            versionApi = "v2";
            LOG.debug("<----- Handshake created ----->");
        } catch (Exception e) {
            LOG.error("<----- Error create Handshake {} ----->", e);
            throw new Exception("Error createHandshake ");
        }
    }

    /**
     * Sets the UUID directly without contacting the device, and throws no checked exception.
     */
    public Handshake(AgentModel agentModel, String uuid) {
        super(agentModel);
        this.uuid = uuid;
        versionApi = "v2";
    }

    @SerializedName("data")
    private CashData cashData = new CashData();

    @Override
    public Object getData() {
        return cashData;
    }

    @Override
    public String toString() {
        return "handshake";
    }

    @Override
    public String getVersionApi() {
        return versionApi;
    }

    @Override
    public void setUUID(String uuid) {
        this.uuid = uuid;
        LOG.debug(" Set UUID {}", uuid);
    }

    @Override
    public Class<? extends BaseApiResponse> getClassResponse() {
        return RequestResult.class;
    }

    @Override
    public Gson getGsonForResponse() {
        return JsonConverters.HAND_SHAKE;
    }

    private void requestRegKktDataFromFR() throws Exception {
        // Sends the request through ComProxy to the device with this instance number. It needs a
        // non-null agentModel, which only the first constructor guarantees.
        ComplexResponse statusResponse = ComProxyApiHolder.getApi()
                .send(statusRequest, agentModel.getInstanceNumber());
        // The UUID is read from the A7 part of the response. A null value stops the handshake
        // before the AgentModel is changed.
        String uuid = statusResponse.getValue(Requests.COMMAND_A7, CommandA7::getUuid);
        if (uuid == null) {
            throw new IllegalStateException("Unable to get UUID");
        }
        setUUID(uuid);
        // Keeps the AgentModel's current UUID in step with the one this request carries.
        agentModel.setCurrentUIID(this.uuid);
    }

}
