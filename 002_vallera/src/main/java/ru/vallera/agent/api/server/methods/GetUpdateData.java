/*
 * Sends the given update request and returns the reply as a RequestUpdateResponse, logging the
 * whole response object.
 */
package ru.vallera.agent.api.server.methods;

import ru.vallera.agent.api.BaseUpdateClient;
import ru.vallera.agent.api.server.requestPatch.BaseGetPatch;
import ru.vallera.agent.api.server.requestUpdate.RequestUpdateResponse;

/**
 * класс отправляет на сервер запрос данных обновления
 */
public class GetUpdateData extends BaseUpdateClient {
    public GetUpdateData(BaseGetPatch baseGetPatch) throws Exception {
        super(baseGetPatch);
    }

    @Override
    public RequestUpdateResponse get() {
        LOG.debug("Get updateData start");
        // The cast holds only if the wrapped BaseGetPatch yields a RequestUpdateResponse.
        RequestUpdateResponse result = (RequestUpdateResponse) super.get();
        LOG.info("Result updateData get - " + result);
        return result;
    }

    /**
     * Returns the inherited baseUrl, the address this client was set up with.
     */
    public String getRequestUrl() {
        return baseUrl;
    }
}
