package ru.vallera.agent.api.viki;

import com.google.gson.annotations.SerializedName;

/**
 * Код и текст ошибки ККТ для отчёта о регистрации.
 */
public class ErrorData {

	@SerializedName("error_code")
	private String errorCode;

	@SerializedName("message")
	private String message;

	public ErrorData(String errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}
}
