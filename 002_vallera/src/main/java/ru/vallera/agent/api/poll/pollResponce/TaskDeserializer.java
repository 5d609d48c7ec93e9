/*
 * Turns one task object from a poll reply into a Task. The id, Rem_id and type fields are copied
 * as strings. Each entry under "data" goes into a TaskData map: a key known to JsonMapper is
 * parsed into that key's class, and any other key is stored as text. A reply without a "data"
 * object fails at getAsJsonObject.
 */
package ru.vallera.agent.api.poll.pollResponce;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import ru.vallera.agent.api.apiUtils.JsonMapper;
import ru.vallera.agent.api.viki.JsonObjectWrapper;

/**
 * класс разбирает полученный JsonObject с задачей для Api/Poll
 */
public class TaskDeserializer implements JsonDeserializer<Task> {
    private final String fieldTask_id = "task_id";
    private final String fieldRem_id = "Rem_id";
    private final String fieldType = "type";
    private final String fieldData = "data";
    private final String fieldVersion = "version1";

    @Override
    public Task deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        Task task = new Task();
        Map<String, Object> dataMap = new HashMap<>();
        JsonObject jsonObject = json.getAsJsonObject();
        JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper(jsonObject);
        task.setTaskId(jsonObjectWrapper.getStringField(fieldTask_id));
        task.setRemId(jsonObjectWrapper.getStringField(fieldRem_id));
        task.setType(jsonObjectWrapper.getStringField(fieldType));
        Type mapType = new TypeToken<Map<String,Object>>(){}.getType();
        // The data object is first read as a generic map only to list its keys and fallback
        // values. The typed values are parsed again from the original JSON element.
        Map<String,Object> jsonMap = new Gson().fromJson(jsonObject.get(fieldData).getAsJsonObject(),mapType);
        Class clazz;
        for (Map.Entry<String, Object> entry: jsonMap.entrySet()) {
            // Values are parsed with a new plain Gson, so adapters registered on the outer
            // response Gson do not apply to them. For example, a key mapped to class C with value
            // {"x":1} is stored as a C instance, not as a string.
            if ((clazz = JsonMapper.getClassForJsonName(entry.getKey())) != null){
                dataMap.put(entry.getKey(),new Gson().fromJson(jsonObject.get(fieldData).getAsJsonObject().get(entry.getKey()), clazz));
            }else{
                // Other values keep Gson's generic form as a string. Numbers become Double, so 5
                // is stored as "5.0", and {"a":1} is stored as "{a=1.0}"; a JSON null stays null.
                dataMap.put(entry.getKey(),entry.getValue() != null ? entry.getValue().toString() : null);
            }
        }

        // The map keeps every key from "data", including keys whose value is null.
        task.setTaskData(new TaskData(dataMap));

        return task;
    }
}
