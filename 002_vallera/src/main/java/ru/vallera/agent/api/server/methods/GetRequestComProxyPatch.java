/*
 * Sends the ComProxy patch request held by the given BaseGetPatch and returns the reply as a
 * RequestPatchResponse, logging its result.
 */
package ru.vallera.agent.api.server.methods;

import ru.vallera.agent.api.BaseUpdateClient;
import ru.vallera.agent.api.server.requestPatch.BaseGetPatch;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponse;

public class GetRequestComProxyPatch extends BaseUpdateClient {
    public GetRequestComProxyPatch(BaseGetPatch baseGetPatch) throws Exception {
        super(baseGetPatch);
    }

    @Override
    public RequestPatchResponse get() {
        LOG.debug("Get requestComProxyPatch start");
        // The cast assumes the base client parsed the reply into RequestPatchResponse.
        RequestPatchResponse result = (RequestPatchResponse) super.get();
        LOG.debug("Result requestComProxyPatch Get - " + result.getResult());
        return result;
    }
}
