/*
 * Points the client at the updates server. After BaseClient's constructor runs, baseUrl becomes
 * "<updatesIp><api version>/projects/<project>/products/<product>/patches/<version>".
 */
package ru.vallera.agent.api;

import ru.vallera.agent.agentMain.ConfigDataHolder;
import ru.vallera.agent.api.server.requestPatch.BaseGetPatch;

public abstract class BaseUpdateClient extends BaseClient {

    public BaseUpdateClient(BaseGetPatch baseGetPatch) {
        super(baseGetPatch);

        // super has already required the printer base address to contain "//", so that setting
        // must be valid here too.
        subjectUrl = ConfigDataHolder.getInstance().getServerUpdatesIp();

        baseUrl = String.format("%s%s/projects/%s/products/%s/patches/%s", subjectUrl, baseGetPatch.getVersionApi(), baseGetPatch.getProjectName(), baseGetPatch.getProductName(), baseGetPatch.getVersion());
        LOG.debug("URL: {}", baseUrl);
    }
}
