/*
 * Runs the BaseUpdateClient request for the given BaseGetPatch and returns its answer as a
 * RequestPatchResponse, logging at the start and with the result.
 */
package ru.vallera.agent.api.server.methods;

import ru.vallera.agent.api.BaseUpdateClient;
import ru.vallera.agent.api.server.requestPatch.BaseGetPatch;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponse;

public class GetRequestFirmwarePatch extends BaseUpdateClient {

    public GetRequestFirmwarePatch(BaseGetPatch getPatch) throws Exception {
        super(getPatch);
    }

    @Override
    public RequestPatchResponse get() {
        LOG.debug("Get requestFirmware start");
        // The cast throws ClassCastException if the base get returns anything other than a
        // RequestPatchResponse.
        RequestPatchResponse result = (RequestPatchResponse) super.get();
        LOG.debug("Result requestFirmware Get - " + result.getResult());
        return result;
    }
}
