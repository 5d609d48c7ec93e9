/*
 * Picks the TaskResult class from the JSON shape: an object with an "error_code" key becomes
 * TaskResultWithErrorData, any other becomes a plain TaskResult, both parsed with
 * JsonConverters.DEFAULT rather than the passed context.
 */
package ru.vallera.agent.api.poll.pollData;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

import ru.vallera.agent.JsonConverters;

public class TaskResultDeserializer implements JsonDeserializer<TaskResult> {

	private Gson gson = JsonConverters.DEFAULT;
	private final static String errorField = "error_code";
	
	@Override
	public TaskResult deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		TaskResult result = null;
		JsonObject jsonObject = json.getAsJsonObject();
		
		// Presence alone decides, so {"task_id":"7","result":"ERROR","error_code":"12"} gives
		// TaskResultWithErrorData, and callers need instanceof to reach getMessage.
		JsonPrimitive errorFieldJson = (JsonPrimitive) jsonObject.get(errorField);
		if (errorFieldJson != null){
			result = gson.fromJson(json, TaskResultWithErrorData.class);
		}
		else {
			result = gson.fromJson(json, TaskResult.class);
		}
		
		return result;
	}
}
