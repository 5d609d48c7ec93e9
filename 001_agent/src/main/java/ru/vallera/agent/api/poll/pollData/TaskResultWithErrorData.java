/*
 * Adds message and error_code strings to TaskResult, so the serialized JSON carries those two keys
 * beside task_id and result; all four come from the constructor.
 */
package ru.vallera.agent.api.poll.pollData;

import com.google.gson.annotations.SerializedName;

public class TaskResultWithErrorData extends TaskResult {
	
	public TaskResultWithErrorData(String task_id, String result, String message, String error_code) {
		super(task_id, result);
		this.message = message;
		this. error_code = error_code;
	}

	@SerializedName("message")
	private String message = "";
	
	@SerializedName("error_code")
	private String error_code = "";
	
	public String getMessage() {
		return this.message;
	}
	
	public String getError_code() {
		return this.error_code;
	}
}
