package ru.vallera.agent.api.server.requestUpdate;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.server.requestPatch.BaseGetPatch;
import ru.vallera.agent.api.viki.BaseApiResponse;

/**
 * Update request for project "connect". Unlike RequestUpdateClient, the product name comes from
 * the caller and is passed straight to super().
 */
public class RequestUpdateKKT extends BaseGetPatch {
    private final static String projectName = "connect";

    /**
     * При вызове конструктора я программно получаю serialNumber ККТ, поэтому может выбросить исключение.
     * @param agentModel модель агента, для определения моделей доступных к использованию
     * @param versionProduct версия продукта, для которого запрашиваются обновления
     * @param productName наименование продукта, для которого ранее был получен uuid
     * @throws Exception исключение, которое выбрасывается при неудаче получения serialNumber
     */
    public RequestUpdateKKT(AgentModel agentModel, String versionProduct, String productName) throws Exception {
        super(agentModel, projectName, productName, versionProduct);

        // This must run before setParameter, because setParameter concatenates this.uuid into the
        // query string. A null uuid at that point yields "?uuid=null".
        requestUUIDFromFR();
        // завершили инициализацию полей класса, можно получать параметры для URL
        setParameter("?uuid=" + this.uuid);
        setPathToUpdates("updates");
    }

    /**
     * Конструктор с известным uuid
     * @param agentModel модель агента, для определения моделей доступных к использованию
     * @param versionProduct версия продукта, для которого запрашиваются обновления
     * @param productName наименование продукта, для которого ранее был получен uuid
     * @param uuid идентификатор хранилища данных
     */
    public RequestUpdateKKT(AgentModel agentModel, String versionProduct, String productName, String uuid) throws Exception {
        super(agentModel, projectName, productName, versionProduct);

        // The caller's uuid is assigned first so that setParameter below builds the query from it.
        this.uuid = uuid;
        // завершили инициализацию полей класса, можно получать параметры для URL
        setParameter("?uuid=" + this.uuid);
        setPathToUpdates("updates");
    }

    @Override
    public void setUUID(String uuid) {
        // This changes only the field. The "?uuid=" parameter built in the constructor keeps the
        // old value.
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
        // RequestUpdateResponseDeserializer requires a top-level "data" object in the reply.
        return new GsonBuilder().setPrettyPrinting().registerTypeAdapter(RequestUpdateResponse.class, new RequestUpdateResponseDeserializer()).create();
    }

    @Override
    public String toString() {
        return "RequestUpdateKKT";
    }
}
