/*
 * Sends the Fito patch request held by the given BaseGetPatch and returns the reply as a
 * RequestPatchResponse, logging its result.
 */
package ru.vallera.agent.api.server.methods;

import ru.vallera.agent.api.BaseUpdateClient;
import ru.vallera.agent.api.server.requestPatch.BaseGetPatch;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponse;

public class GetRequestFitoPatch extends BaseUpdateClient {
    public GetRequestFitoPatch(BaseGetPatch baseGetPatch) throws Exception {
        super(baseGetPatch);
    }

    @Override
    public RequestPatchResponse get() {
        LOG.debug("Get requestFito start");
        // The cast relies on the wrapped request declaring RequestPatchResponse as its reply
        // class.
        RequestPatchResponse result = (RequestPatchResponse) super.get();
        LOG.debug("Result requestFito Get - " + result.getResult());
        return result;
    }
}
