/*
 * Custom Gson deserializer that turns a reply object into a KKTRegisterInfoResponce. It reads the
 * "result" string through JsonObjectWrapper and hands the "data" subtree back to the Gson context
 * as a KKTRegisterData, so whatever adapter that Gson has registered for KKTRegisterData does the
 * nested parsing.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import ru.vallera.agent.api.viki.JsonObjectWrapper;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.KKTRegisterData;

public class KKTRegisterInfoAnswerDeserialazer implements JsonDeserializer<KKTRegisterInfoResponce> {
    private final String fieldData = "data";
    private final String fieldResult = "result";

    @Override
    public KKTRegisterInfoResponce deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        KKTRegisterInfoResponce kktRegisterInfoAnswer = new KKTRegisterInfoResponce();
        JsonObject jsonObject = json.getAsJsonObject();
        JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper(jsonObject);
        kktRegisterInfoAnswer.setResult(jsonObjectWrapper.getStringField(fieldResult));
        // If "data" is absent, jsonObject.get returns null and that null is what gets passed to
        // context.deserialize.
        kktRegisterInfoAnswer.setKktRegisterData(context.deserialize(jsonObject.get(fieldData), KKTRegisterData.class));
        return kktRegisterInfoAnswer;
    }
}
