package ru.vallera.agent.agentDataTransfer.utils;

/**
 * Результат выполнения:
 * <ol>
 *   <li>зависит от команды (результат успешной фиск. операции)
 * </ol>
 */
public class Command05 extends InfoCommandRequest {

	/**
	 * extCommand selects the sub-command sent after code 05.
	 */
	public Command05(String extCommand) {
		super("05", extCommand);
	}

}
