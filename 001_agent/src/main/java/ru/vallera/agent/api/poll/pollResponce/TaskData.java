package ru.vallera.agent.api.poll.pollResponce;

import java.util.HashMap;
import java.util.Map;

/**
 * Данные задачи по именам полей json. Известные JsonMapper поля хранятся объектами своих классов,
 * остальные строками.
 */
public class TaskData {

	private Map<String, Object> data;

	public TaskData() {
		this(new HashMap<>());
	}

	public TaskData(Map<String, Object> data) {
		this.data = data;
	}

	public Object getData(String name) {
		return data.get(name);
	}

	/**
	 * Returns null for a missing field.
	 */
	public String getStringData(String name) {
		Object value = data.get(name);
		return value != null ? value.toString() : null;
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
