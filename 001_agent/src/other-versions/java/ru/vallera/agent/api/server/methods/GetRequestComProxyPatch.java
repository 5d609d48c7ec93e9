/*
 * Like GetRequestFirmwarePatch, runs the BaseUpdateClient request for the given BaseGetPatch and
 * returns it as a RequestPatchResponse, logging start and result; its constructor declares no
 * checked exception.
 */
package ru.vallera.agent.api.server.methods;

import ru.vallera.agent.api.BaseUpdateClient;
import ru.vallera.agent.api.server.requestPatch.BaseGetPatch;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponse;

public class GetRequestComProxyPatch extends BaseUpdateClient{

    public GetRequestComProxyPatch(BaseGetPatch getPatch) {
        super(getPatch);
    }

    @Override
    public RequestPatchResponse get() {

        LOG.debug("Get requestComProxyPatch start");

        RequestPatchResponse result = (RequestPatchResponse) super.get();

        LOG.debug("Result requestComProxyPatch Get - " + result.getResult());

        return result;
    }
}
