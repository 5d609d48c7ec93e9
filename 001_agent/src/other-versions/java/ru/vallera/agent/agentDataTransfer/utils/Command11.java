/*
 * Builds request "11" with the parameters index and tableIndex; the one-argument constructor
 * passes table index "0".
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.util.Arrays;

/**
 * Результат выполнения:
 * <ol>
 *   <li>значение параметра (Строка)
 * </ol>
 */
public class Command11 extends InfoCommandRequest {

	public Command11(String index) {
		this(index, "0");
	}

	public Command11(String index, String tableIndex) {
		super("11", null, Arrays.asList(index, tableIndex));
	}

}
