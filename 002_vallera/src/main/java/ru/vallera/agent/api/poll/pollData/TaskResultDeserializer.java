/*
 * Turns one JSON task result into either TaskResultWithErrorData or a plain TaskResult, choosing
 * by whether the object has an error_code key.
 */
package ru.vallera.agent.api.poll.pollData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class TaskResultDeserializer implements JsonDeserializer<TaskResult> {
    private static final String errorField = "error_code";
    /**
     * This plain Gson has no adapter for TaskResult registered, so the fromJson calls below parse
     * by reflection instead of calling back into this deserializer.
     */
    private Gson gson = new GsonBuilder().create();

    @Override
    public TaskResult deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        TaskResult result = null;
        JsonObject jsonObject = json.getAsJsonObject();
        // Only the key's presence matters here; its value is not checked.
        JsonPrimitive errorFieldJson = (JsonPrimitive) jsonObject.get(errorField);
        if(errorFieldJson != null){
            result = gson.fromJson(json, TaskResultWithErrorData.class);
        }else{
            result = gson.fromJson(json, TaskResult.class);
        }
        return result;
    }
}
