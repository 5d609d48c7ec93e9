/*
 * Gson serializer that writes a poll payload as an object holding only a task_results array, and
 * omits that key entirely, giving {}, when the result list is empty.
 */
package ru.vallera.agent.api.poll;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import ru.vallera.agent.api.poll.pollData.PollData;

public class PollDataSerializer implements JsonSerializer<PollData> {

    @Override
    public JsonElement serialize(PollData pollData, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject jsonObject = new JsonObject();
        // The list must not be null, since isEmpty is called on it directly.
        if (!pollData.getListOfTaskResults().isEmpty()) {
            jsonObject.add("task_results", jsonSerializationContext.serialize(pollData.getListOfTaskResults()));
        }
        return jsonObject;
    }
}
