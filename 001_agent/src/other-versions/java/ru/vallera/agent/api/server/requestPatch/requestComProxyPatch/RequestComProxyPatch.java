/*
 * Patch request for the fixed project "CSI" and product "ComProxy", the same pair AgentVersion
 * reports, so it asks for updates of this agent. The version to compare goes to BaseGetPatch with
 * the pair. The request targets API "v2", and its response is parsed into RequestPatchResponse
 * with the shared JsonConverters.REQUEST_PATCH Gson.
 */
package ru.vallera.agent.api.server.requestPatch.requestComProxyPatch;

import com.google.gson.Gson;

import ru.vallera.agent.JsonConverters;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.server.requestPatch.BaseGetPatch;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponse;
import ru.vallera.agent.api.viki.BaseApiResponse;

/**
 * Класс запроса обновления ComProxy {@link BaseGetPatch}
 */
public class RequestComProxyPatch extends BaseGetPatch {
    private static final String projectName = "CSI";
    private static final String productName = "ComProxy";

    public RequestComProxyPatch(AgentModel agentModel, String version) {
        super(agentModel, projectName, productName, version);
    }

    @Override
    public void setUUID(String uuid) {
        // Stores the id in the field BaseApiMethod serializes under the JSON key "uuid".
        this.uuid = uuid;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public String getVersionApi() {
        return "v2";
    }

    @Override
    public Class<? extends BaseApiResponse> getClassResponse() {
        // Must match the type the REQUEST_PATCH Gson below is set up to build.
        return RequestPatchResponse.class;
    }

    @Override
    public Gson getGsonForResponse() {
        return JsonConverters.REQUEST_PATCH;
    }

    @Override
    public String toString() {
        return "RequestComProxyPatch";
    }
}
