/*
 * Builds a Task from server JSON by hand: task_id, Rem_id and type are copied as strings, and the
 * "data" object becomes a key-to-value map wrapped in TaskData.
 */
package ru.vallera.agent.api.poll.pollResponce;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import ru.vallera.agent.JsonConverters;
import ru.vallera.agent.api.apiUtils.JsonMapper;
import ru.vallera.agent.api.viki.JsonObjectWrapper;

public class TaskDeserializer implements JsonDeserializer<Task> {

	private final String fieldTask_id = "task_id";
	private final String fieldRem_id = "Rem_id";
	private final String fieldType = "type";
	private final String fieldData = "data";
	private final String fieldVersion = "version1";
	
	@Override
	public Task deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
		Task task = new Task();
		TaskData taskData = null;
		Map<String, Object> dataMap = new HashMap<String, Object>();
		
		JsonObject jsonObject = json.getAsJsonObject();	
		JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper(json.getAsJsonObject());
		
		task.setTaskId(jsonObjectWrapper.getStringField(fieldTask_id));
		task.setRemId(jsonObjectWrapper.getStringField(fieldRem_id));
		task.setType(jsonObjectWrapper.getStringField(fieldType));
		
		Type mapType = new TypeToken<Map<String, Object>>() {}.getType();
		// The task JSON must contain a "data" object, or get returns null and this line throws;
		// the generic map supplies the keys and the fallback values.
		Map<String, Object> jsonMap = JsonConverters.DEFAULT.fromJson(jsonObject.get(fieldData).getAsJsonObject(), mapType);
		for(Map.Entry<String, Object> entry : jsonMap.entrySet()){
			Class clazz = null;			
			 // For a key JsonMapper maps, the original element under "data" is parsed again into
			 // that class; for other keys a JSON string "abc" is stored as "abc", and a nested
			 // object as its generic map's toString.
			 if ((clazz = JsonMapper.getClassForJsonName(entry.getKey())) != null)
				 dataMap.put(entry.getKey(), JsonConverters.DEFAULT.fromJson(jsonObject.get(fieldData).getAsJsonObject().get(entry.getKey()), clazz));
			 else 
				 dataMap.put(entry.getKey(), entry.getValue().toString());
		}
		
		taskData = new TaskData(dataMap);
		task.setTaskData(taskData);
		return task;
	}

}
