/*
 * Holds a parsed update reply: one description plus a list of patches, each with a file and a
 * version. Its lookups walk that list in the order the deserializer filled it, which is the order
 * of the server's "patches" array. Each lookup returns "" when nothing matches or the list is
 * empty.
 */
package ru.vallera.agent.api.server.requestUpdate;

import java.util.ArrayList;

import ru.vallera.agent.api.server.requestUpdate.requestUpdatePespData.RequestUpdateDescription;
import ru.vallera.agent.api.server.requestUpdate.requestUpdatePespData.RequestUpdatePatch;
import ru.vallera.agent.api.viki.BaseApiResponse;

public class RequestUpdateResponse extends BaseApiResponse {

    private RequestUpdateDescription requestUpdateDescription;
    /**
     * This initial empty list is always replaced by the constructor argument, so the list the
     * caller passes is the one every lookup reads.
     */
    ArrayList<RequestUpdatePatch> requestUpdatePatches = new ArrayList<>();

    public RequestUpdateResponse(RequestUpdateDescription description, ArrayList<RequestUpdatePatch> patches){
        requestUpdateDescription = description;
        requestUpdatePatches = patches;
    }

    public RequestUpdateDescription getRequestUpdateDescription() {
        return requestUpdateDescription;
    }

    public void setRequestUpdateDescription(RequestUpdateDescription requestUpdateDescription) {
        this.requestUpdateDescription = requestUpdateDescription;
    }

    public ArrayList<RequestUpdatePatch> getRequestUpdatePatches() {
        return requestUpdatePatches;
    }

    public void setRequestUpdatePatches(ArrayList<RequestUpdatePatch> requestUpdatePatches) {
        this.requestUpdatePatches = requestUpdatePatches;
    }

    /**
     * Returns the file url of the patch whose target version "to" equals the argument, otherwise an
     * empty string.
     */
    public String getUrlVersionTo(String version) {
        for (RequestUpdatePatch patch : requestUpdatePatches) {
            // The first patch whose "to" equals the argument wins. For example, with patches whose
            // "to" values are "1.2" then "1.3", the argument "1.3" returns the second patch's url.
            if (patch.getVersion().getTo().equals(version)) {
                return patch.getFile().getUrl();
            }
        }
        return "";
    }

    public String getUrlNewVersion() {
        // The first element is taken as the new version. This depends only on list position, not
        // on comparing version strings.
        if (!requestUpdatePatches.isEmpty()) {
            return requestUpdatePatches.get(0).getFile().getUrl();
        }
        return "";
    }

    public String getNewVersion() {
        // Same first-element rule as getUrlNewVersion, so both methods describe the same patch.
        if (!requestUpdatePatches.isEmpty()) {
            return requestUpdatePatches.get(0).getVersion().getTo();
        }
        return "";
    }

    @Override
    public String getResult() {
        return result;
    }
}
