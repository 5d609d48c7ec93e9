/*
 * Patch request for a firmware whose project and product come from the caller, unlike the ComProxy
 * request, which fixes them. The base BaseGetPatch gets the project, product and version. The
 * request is sent to API "v2", and its answer is read as RequestPatchResponse through
 * JsonConverters.REQUEST_PATCH, the same response path the ComProxy request uses.
 */
package ru.vallera.agent.api.server.requestPatch.requestFirmawarePatch;

import com.google.gson.Gson;

import ru.vallera.agent.JsonConverters;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.server.requestPatch.BaseGetPatch;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponse;
import ru.vallera.agent.api.viki.BaseApiResponse;

/**
 * Класс дла запроса обновления прошивки {@link BaseGetPatch}
 */
public class RequestFirmwarePatch extends BaseGetPatch {



    /**
     * Project, product and version are passed through unchanged; no defaults fill in empty or null
     * values here.
     */
    public RequestFirmwarePatch(AgentModel agentModel, String project, String product, String version) {
        super(agentModel, project, product, version);
    }

    @Override
    public void setUUID(String uuid) {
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
        return RequestPatchResponse.class;
    }

    @Override
    public Gson getGsonForResponse() {
        return JsonConverters.REQUEST_PATCH;
    }

    @Override
    public String toString() {
        return "RequestFirmwarePatch";
    }
}
