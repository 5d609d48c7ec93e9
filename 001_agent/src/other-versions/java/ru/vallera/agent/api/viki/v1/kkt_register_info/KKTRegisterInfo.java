/*
 * Describes the "kkt_register_info" API method at version v1. It sends no data body, and its reply
 * is parsed into KKTRegisterInfoResponce using the JsonConverters.REG_INFO Gson, which is where
 * the custom deserializers above are expected to be registered.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info;

import com.google.gson.Gson;

import ru.vallera.agent.JsonConverters;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;

public class KKTRegisterInfo extends BaseApiMethod {

    public KKTRegisterInfo(AgentModel agentModel) {
        super(agentModel);
        LOG.info("<----- Execute KKTRegisterInfo <{}> ----->", agentModel.getInstanceNumber());
        setUUID(uuid);
        versionApi = "v1";
        LOG.debug("<----- KKTRegisterInfo created ----->");
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public String toString() {
        // This string is the method name the base class sees when it calls toString.
        return "kkt_register_info";
    }

    @Override
    public String getVersionApi() {
        return versionApi;
    }

    @Override
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Class<? extends BaseApiResponse> getClassResponse() {
        return KKTRegisterInfoResponce.class;
    }

    @Override
    public Gson getGsonForResponse() {
        return JsonConverters.REG_INFO;
    }
}
