/*
 * Turns an update reply of the form {"data": {"description": ..., "patches": [...]}} into a
 * RequestUpdateResponse. The optional description supplies a notification text plus a list of info
 * blocks, each a header with content strings. Each patch element yields a RequestUpdatePatch built
 * from its "file" object (size, md5, path, url) and its "version" object (to, from). The list
 * order follows the JSON arrays.
 */
package ru.vallera.agent.api.server.requestUpdate;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ru.vallera.agent.api.server.requestUpdate.requestUpdatePespData.RequestUpdateDescription;
import ru.vallera.agent.api.server.requestUpdate.requestUpdatePespData.RequestUpdateFile;
import ru.vallera.agent.api.server.requestUpdate.requestUpdatePespData.RequestUpdateInfo;
import ru.vallera.agent.api.server.requestUpdate.requestUpdatePespData.RequestUpdatePatch;
import ru.vallera.agent.api.server.requestUpdate.requestUpdatePespData.RequestUpdateVersion;
import ru.vallera.agent.api.viki.JsonObjectWrapper;

public class RequestUpdateResponseDeserializer implements JsonDeserializer<RequestUpdateResponse> {
    /**
     * JSON member names read from the reply.
     */
    private final String fieldData = "data";
    private final String fieldDescription = "description";
    private final String fieldNotificationText = "notification_text";
    private final String fieldInfo = "info";
    private final String fieldHeader = "header";
    private final String fieldContent = "content";
    private final String fieldPatches = "patches";
    private final String fieldFile = "file";
    private final String fieldSize = "size";
    private final String fieldMd5 = "md5";
    private final String fieldPath = "path";
    private final String fieldUrl = "url";
    private final String fieldVersion = "version";
    private final String fieldTo = "to";
    private final String fieldFrom = "from";

    @Override
    public RequestUpdateResponse deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        ArrayList<RequestUpdateInfo> requestUpdateInfo = new ArrayList<>();
        ArrayList<RequestUpdatePatch> requestUpdatePatches = new ArrayList<>();
        // Stays "" when the description object is absent.
        String notificationText = "";

        // Later reads all go under the top-level "data" object, not the root.
        JsonObject jsonObject = jsonElement.getAsJsonObject().getAsJsonObject(fieldData);

        // Gson's getAsJsonObject returns null for a missing member, which is why the description
        // is checked for null.
        JsonObject jsonDescriptionObject = jsonObject.getAsJsonObject(fieldDescription);
        if (jsonDescriptionObject != null) {
            JsonObjectWrapper objectWrapper = new JsonObjectWrapper(jsonDescriptionObject);
            notificationText = objectWrapper.getStringField(fieldNotificationText);
        }

        // Info is only looked for inside a present description. Without one, the info list stays
        // empty, but a RequestUpdateDescription is still built below.
        JsonArray arrayInfo = jsonDescriptionObject != null ? jsonDescriptionObject.getAsJsonArray(fieldInfo) : null;
        if (null!=arrayInfo){
            for (JsonElement element : arrayInfo) {
                RequestUpdateInfo currentInfo = new RequestUpdateInfo();
                // Each info element must be an object with a "header" string and a "content"
                // array. The strings are added in array order, so
                // {"header":"H","content":["a","b"]} gives header H with entries a, b.
                currentInfo.setHeader(element.getAsJsonObject().get(fieldHeader).getAsString());
                JsonArray arrayContent = element.getAsJsonObject().get(fieldContent).getAsJsonArray();
                for (JsonElement elementContent : arrayContent) {
                    currentInfo.add(elementContent.getAsString());
                }
                requestUpdateInfo.add(currentInfo);
            }
        }
        RequestUpdateDescription requestUpdateDescription = new RequestUpdateDescription(notificationText, requestUpdateInfo);


        // Patches sit directly under "data", beside the description. A missing array gives an
        // empty list, and the response lookups then return "".
        JsonArray arrayPatches = jsonObject.getAsJsonArray(fieldPatches);
        if (null != arrayPatches) {
            for (JsonElement elementPatch : arrayPatches) {
                RequestUpdateFile requestUpdateFile = new RequestUpdateFile();
                // "file" and "version" are read with get(...).getAsJsonObject(), so each patch
                // element is expected to contain both as objects. The leaf values are read as
                // strings through JsonObjectWrapper.
                JsonObject jsonObjFile = elementPatch.getAsJsonObject().get(fieldFile).getAsJsonObject();
                JsonObjectWrapper objectWrapper = new JsonObjectWrapper(jsonObjFile);
                // Size is stored as a string, like the other file fields.
                requestUpdateFile.setSize(objectWrapper.getStringField(fieldSize));
                requestUpdateFile.setMd5(objectWrapper.getStringField(fieldMd5));
                requestUpdateFile.setPath(objectWrapper.getStringField(fieldPath));
                requestUpdateFile.setUrl(objectWrapper.getStringField(fieldUrl));

                RequestUpdateVersion requestUpdateVersion = new RequestUpdateVersion();
                JsonObject jsonObjVersion = elementPatch.getAsJsonObject().get(fieldVersion).getAsJsonObject();
                // The wrapper is reassigned to the version object, so the following reads use "to"
                // and "from" from that object. For example, {"to":"2","from":"1"} sets to 2 and
                // from 1.
                objectWrapper = new JsonObjectWrapper(jsonObjVersion);
                requestUpdateVersion.setTo(objectWrapper.getStringField(fieldTo));
                requestUpdateVersion.setFrom(objectWrapper.getStringField(fieldFrom));

                requestUpdatePatches.add(new RequestUpdatePatch(requestUpdateFile, requestUpdateVersion));
            }
        }
        // The description is always present in the result, even if empty. Patches appear in the
        // same order as the JSON array.
        return new RequestUpdateResponse( requestUpdateDescription, requestUpdatePatches);
    }
}
