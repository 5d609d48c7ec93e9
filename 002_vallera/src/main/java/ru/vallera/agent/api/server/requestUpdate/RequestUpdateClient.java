/*
 * Builds an update request for project "ComProxy", product "ComProxyAgent" and a caller-given
 * version. One constructor gets the uuid through requestUUIDFromFR(); the other takes a uuid that
 * is already known. Both then pass a "?uuid=" query string and the path "updates" to BaseGetPatch.
 * Either constructor may throw. Replies are decoded into RequestUpdateResponse by
 * RequestUpdateResponseDeserializer.
 */
package ru.vallera.agent.api.server.requestUpdate;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.server.requestPatch.BaseGetPatch;
import ru.vallera.agent.api.viki.BaseApiResponse;

public class RequestUpdateClient extends BaseGetPatch {
    private final static String projectName = "ComProxy";
    private final static String productName = "ComProxyAgent";

    public RequestUpdateClient(AgentModel agentModel, String versionProduct) throws Exception {
        super(agentModel, projectName, productName, versionProduct);

        // This must run before the parameter is built, because the "?uuid=" string takes whatever
        // this.uuid holds at that moment. A null uuid would yield "?uuid=null".
        requestUUIDFromFR();
        // завершили инициализацию полей класса, можно получать параметры для URL
        setParameter("?uuid=" + this.uuid);
        setPathToUpdates("updates");
    }

    public RequestUpdateClient(AgentModel agentModel, String versionProduct, String uuid) throws Exception {
        super(agentModel, projectName, productName, versionProduct);

        // A caller-supplied uuid replaces the lookup. The query string below is then built once
        // from it.
        this.uuid = uuid;
        // завершили инициализацию полей класса, можно получать параметры для URL
        setParameter("?uuid=" + this.uuid);
        setPathToUpdates("updates");
    }

    @Override
    public void setUUID(String uuid) {
        // Changes only the field. The "?uuid=..." string already passed to setParameter was built
        // earlier and is not rebuilt here.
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
        return RequestUpdateResponse.class;
    }

    @Override
    public Gson getGsonForResponse() {
        return new GsonBuilder().setPrettyPrinting().registerTypeAdapter(RequestUpdateResponse.class, new RequestUpdateResponseDeserializer()).create();
    }

    @Override
    public String toString() {
        return "RequestUpdateClient";
    }
}
