/*
 * Gson deserializer that builds a poll reply from its "result" string and its "data" object,
 * handing the latter to the context as ResponseTasks.
 */
package ru.vallera.agent.api.poll;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import ru.vallera.agent.api.poll.pollResponce.ResponseTasks;

public class PollResponseDeserializer implements JsonDeserializer<PollResponse> {
    private final String fieldTasks = "data";
    private final String fieldResult = "result";


    @Override
    public PollResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        PollResponse pollResponse = new PollResponse();
        JsonObject jsonObject = json.getAsJsonObject();

        // A reply without a result key makes get return null, and getAsString then throws
        // NullPointerException.
        pollResponse.setResult(jsonObject.get(fieldResult).getAsString());
        pollResponse.setResponseTasks(context.deserialize(jsonObject.get(fieldTasks), ResponseTasks.class));

        // When data is absent or JSON null the context returns null, so an empty ResponseTasks is
        // put in its place and callers never get null tasks.
        if (pollResponse.getResponseTasks() == null) {
            pollResponse.setResponseTasks(new ResponseTasks());
        }

        return pollResponse;
    }
}
