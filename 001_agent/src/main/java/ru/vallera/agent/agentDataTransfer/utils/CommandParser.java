package ru.vallera.agent.agentDataTransfer.utils;

import java.util.ArrayList;

import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.BaseAgentGuiCommand;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.DataDelimeter;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.LockScreenCmd;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.RegisterCmd;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.StopCmd;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.UnlockScreenCmd;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.UnregisterCmd;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.UpdateCmd;

/**
 * Разбор текста, пришедшего от GUI: команды по три поля (id, имя, данные), каждое с
 * разделителем DataDelimeter после него.
 */
public class CommandParser {
	private static final int FIELDS = 3;

	private static final CommandParser instance = new CommandParser();

	public static CommandParser getInstance() {
		return instance;
	}

	/**
	 * Splits what one read gave into the text of each command. Fields left over without a
	 * complete command are dropped.
	 */
	public ArrayList<String> getCommands(String data) {
		String fs = DataDelimeter.getDelimeter();
		String[] fields = data.split(fs, -1);
		ArrayList<String> commands = new ArrayList<>();
		for (int i = 0; i + FIELDS < fields.length; i += FIELDS) {
			commands.add(fields[i] + fs + fields[i + 1] + fs + fields[i + 2] + fs);
		}
		return commands;
	}

	/**
	 * Returns null for an unknown command name. A non-numeric id throws NumberFormatException.
	 */
	public BaseAgentGuiCommand parse(String command) {
		String[] fields = command.split(DataDelimeter.getDelimeter(), -1);
		int id = Integer.parseInt(fields[0]);
		String data = fields.length > 2 ? fields[2] : "";
		switch (fields.length > 1 ? fields[1] : "") {
		case "cmd_register":
			return new RegisterCmd(id, data);
		case "cmd_unregister":
			return new UnregisterCmd(id, data);
		case "cmd_update":
			return new UpdateCmd(id, data);
		case "cmd_stop":
			return new StopCmd(id, data);
		case "cmd_lockScreen":
			return new LockScreenCmd(id);
		case "cmd_unlockScreen":
			return new UnlockScreenCmd(id);
		default:
			return null;
		}
	}
}
