/*
 * Builds a RequestPatchResponse from a reply whose content sits in a nested "data" object; each of
 * ten keys is read as a string through JsonObjectWrapper and passed to the matching setter, and
 * top-level keys besides "data" are not read.
 */
package ru.vallera.agent.api.server.requestPatch;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import ru.vallera.agent.api.viki.JsonObjectWrapper;

public class RequestPatchResponseDeserializer implements JsonDeserializer<RequestPatchResponse>{
	
	/**
	 * JSON key names; version_from and notification_text differ from their setter names, so
	 * renaming a key means changing it here.
	 */
	private final String fieldData = "data";
	private final String fieldVersion = "version";	
	private final String fieldVersionFrom = "version_from";	
	private final String fieldUrl = "url";	
	private final String fieldMd5 = "md5";	
	private final String fieldSize = "size";
	private final String fieldBarrier = "barrier";
	private final String fieldEnabled = "enabled";
	private final String fieldDate = "date";
	private final String fieldInfo = "info";
	private final String fieldNotificationText = "notification_text";
	
	@Override
	public RequestPatchResponse deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
		RequestPatchResponse requestPatchResponse = new RequestPatchResponse();
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		// Gson's getAsJsonObject returns null when "data" is absent, and that null is handed to
		// the wrapper.
		JsonObject jsonDataObject = jsonObject.getAsJsonObject(fieldData);
		JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper(jsonDataObject);		

		// For {"data":{"version":"2.1","size":"1048576","enabled":"1"}}, the response gets version
		// "2.1", size "1048576" and enabled "1" as text; size, enabled and date are not parsed
		// into numbers or flags here.
		requestPatchResponse.setVersion(jsonObjectWrapper.getStringField(fieldVersion));
		requestPatchResponse.setVersionFrom(jsonObjectWrapper.getStringField(fieldVersionFrom));
		requestPatchResponse.setUrl(jsonObjectWrapper.getStringField(fieldUrl));
		requestPatchResponse.setMd5(jsonObjectWrapper.getStringField(fieldMd5));
		requestPatchResponse.setSize(jsonObjectWrapper.getStringField(fieldSize));
		requestPatchResponse.setBarrier(jsonObjectWrapper.getStringField(fieldBarrier));
		requestPatchResponse.setEnabled(jsonObjectWrapper.getStringField(fieldEnabled));
		requestPatchResponse.setDate(jsonObjectWrapper.getStringField(fieldDate));
		requestPatchResponse.setInfo(jsonObjectWrapper.getStringField(fieldInfo));
		requestPatchResponse.setNotificationText(jsonObjectWrapper.getStringField(fieldNotificationText));
		
		return requestPatchResponse;
	}
}
