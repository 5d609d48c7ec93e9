/*
 * Base for API responses read by Gson, where the JSON key "result" fills the result field and each
 * subclass defines getResult.
 */
package ru.vallera.agent.api.viki;

import com.google.gson.annotations.SerializedName;

public abstract class BaseApiResponse {

	public static final transient String SUCCESS_RESPONSE = "OK";
	public static final transient String FAIL_RESPONSE = "";

	@SerializedName("result")
	protected String result = "";

	public abstract String getResult();

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Prints the raw result after ": ", so an empty result gives just ": ".
	 */
	public String toString(){
		return ": " + result;
	}
}
