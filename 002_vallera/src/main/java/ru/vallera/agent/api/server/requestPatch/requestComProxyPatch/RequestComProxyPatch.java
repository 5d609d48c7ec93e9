/*
 * Describes the request for a ComProxy update under project "CSI". It is a bodiless v2 JSON call
 * whose reply is parsed into RequestPatchResponse by a dedicated deserializer.
 * GetRequestComProxyPatch wraps it to perform the call.
 */
package ru.vallera.agent.api.server.requestPatch.requestComProxyPatch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.server.requestPatch.BaseGetPatch;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponse;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponseDeserializer;
import ru.vallera.agent.api.viki.BaseApiResponse;

/**
 * класс запроса агента для получения обновления
 * для ComProxy
 */
public class RequestComProxyPatch extends BaseGetPatch {

    /**
     * These values are passed to the BaseGetPatch constructor, which stores them as the project
     * and product names.
     */
    private static final String projectName = "CSI";
    private static final String productName = "ComProxy";

    public RequestComProxyPatch(AgentModel agentModel, String version) {
        super(agentModel, projectName, productName, version);
    }

    @Override
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Object getData() {
        // Returning null means the request sends no data body. The version and names live in the
        // BaseGetPatch fields instead.
        return null;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getVersionApi() {
        // This is version v2, unlike the v3 used by the poll request.
        return "v2";
    }

    @Override
    public Class<? extends BaseApiResponse> getClassResponse() {
        return RequestPatchResponse.class;
    }

    @Override
    public Gson getGsonForResponse() {
        // A new Gson is built on each call, with only the RequestPatchResponse adapter registered.
        return new GsonBuilder().setPrettyPrinting()
                .registerTypeAdapter(RequestPatchResponse.class, new RequestPatchResponseDeserializer()).create();
    }

    @Override
    public String toString() {
        return "RequestComProxyPatch";
    }
}
