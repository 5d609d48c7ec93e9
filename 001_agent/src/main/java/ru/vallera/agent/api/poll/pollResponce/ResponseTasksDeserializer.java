/*
 * Turns a poll response into ResponseTasks by deserializing each element of its "tasks" array as a
 * Task through the Gson context, in array order.
 */
package ru.vallera.agent.api.poll.pollResponce;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ResponseTasksDeserializer implements JsonDeserializer<ResponseTasks>{

	private final String fieldTasks = "tasks";
		
	@Override
	public ResponseTasks deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		ResponseTasks responseData = new ResponseTasks();
		JsonObject jsonObject = json.getAsJsonObject();	
		
		// The response must hold a "tasks" array: Gson returns null for a missing key and the loop
		// then throws, while an empty array gives an empty ResponseTasks.
		JsonArray jsonArray = jsonObject.getAsJsonArray(fieldTasks);
		for(JsonElement jsonElement : jsonArray){
			responseData.addTask(context.deserialize(jsonElement, Task.class));
		}
		
		return responseData;
	}
}
