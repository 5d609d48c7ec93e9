/*
 * Wraps the JDK basic encoder: standard alphabet, padding, no line breaks.
 */
package ru.vallera.agent.api.apiUtils;

/**
 * Base64 для заголовка basic-авторизации.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
