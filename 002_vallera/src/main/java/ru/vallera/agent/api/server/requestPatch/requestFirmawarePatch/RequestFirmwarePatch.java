/*
 * Describes a firmware patch request for a project, product and version chosen by the caller, all
 * passed straight to BaseGetPatch. It fixes the JSON content type and API version "v2". Replies
 * are decoded as RequestPatchResponse through a Gson instance that routes that type to
 * RequestPatchResponseDeserializer.
 */
package ru.vallera.agent.api.server.requestPatch.requestFirmawarePatch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.server.requestPatch.BaseGetPatch;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponse;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponseDeserializer;
import ru.vallera.agent.api.viki.BaseApiResponse;

public class RequestFirmwarePatch extends BaseGetPatch {

    public RequestFirmwarePatch(AgentModel agentModel, String projectName, String productName, String versionProduct) {
        super(agentModel, projectName, productName, versionProduct);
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
    public String getContentType() {
        return "application/json";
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
        return new GsonBuilder().setPrettyPrinting().registerTypeAdapter(RequestPatchResponse.class, new RequestPatchResponseDeserializer()).create();
    }

    @Override
    public String toString() {
        return "RequestFirmwarePatch";
    }
}
