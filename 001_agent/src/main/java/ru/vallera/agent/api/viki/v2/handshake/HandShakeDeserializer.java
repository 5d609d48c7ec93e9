/*
 * Gson deserializer that builds a RequestResult from a JSON object by copying only its "result"
 * field as a string. Any other field is ignored.
 */
package ru.vallera.agent.api.viki.v2.handshake;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import ru.vallera.agent.api.viki.JsonObjectWrapper;
import ru.vallera.agent.api.viki.RequestResult;

public class HandShakeDeserializer implements JsonDeserializer<RequestResult> {

    private final String fieldResult = "result";

    @Override
    public RequestResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        RequestResult requestResult = new RequestResult();

        // getAsJsonObject throws IllegalStateException when the response is not a JSON object, for
        // example an array or a primitive.
        JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper(json.getAsJsonObject());

        requestResult.setResult(jsonObjectWrapper.getStringField(fieldResult));

        return requestResult;
    }
}
