/*
 * Reads fields from a Gson JsonObject without throwing. A missing field, a wrong type or JSON null
 * gives "" or a new empty JsonObject.
 */
package ru.vallera.agent.api.viki;

import com.google.gson.JsonObject;

public class JsonObjectWrapper {

	private JsonObject jsonObject;

	public JsonObjectWrapper(JsonObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public String getStringField(String fieldName) {
		String result = "";
		try {
			// get returns null for an absent field, and the NullPointerException from that is
			// swallowed here too.
			result = this.jsonObject.get(fieldName).getAsString();
		} catch (Exception ignore) {
		}
		return result;
	}

	public JsonObject getObjByField(String fieldName) {
		JsonObject result = new JsonObject();
		try {
			result = this.jsonObject.get(fieldName).getAsJsonObject();
		} catch (Exception ignore) {
		}
		return result;
	}
}
