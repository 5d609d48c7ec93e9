/*
 * Describes a patch request fixed to project "CSI" and product "Fito", so the caller gives only
 * the agent model and product version. Apart from those two constants and its toString text, its
 * behaviour matches RequestFirmwarePatch: no data object, JSON content type, API "v2", and replies
 * decoded as RequestPatchResponse by a custom deserializer.
 */
package ru.vallera.agent.api.server.requestPatch.requestFitoPatch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.server.requestPatch.BaseGetPatch;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponse;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponseDeserializer;
import ru.vallera.agent.api.viki.BaseApiResponse;

public class RequestFitoPatch extends BaseGetPatch {
    /**
     * Static constants handed to the superclass constructor. Because they are static, they can be
     * used in the super(...) call before the instance exists.
     */
    private final static String projectName = "CSI";
    private final static String productName = "Fito";

    public RequestFitoPatch(AgentModel agentModel, String versionProduct) {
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
        return "RequestFitoPatch";
    }
}
