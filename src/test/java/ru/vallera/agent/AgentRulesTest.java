/*
 * Unit checks on the agent's pure rules, with no hub or printer running: splitting a printer
 * answer into fields, the firmware-dependent address line length, reading task data out of a poll
 * answer, and framing GUI commands through CommandParser. Each test builds its inputs itself, from
 * protocol classes or literal strings.
 */
package ru.vallera.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;

import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.RegisterCmd;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.UnlockScreenCmd;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.UnregisterCmd;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.CommandParser;
import ru.vallera.agent.agentDataTransfer.utils.SemVersion;
import ru.vallera.agent.api.apiUtils.PacketParser;
import ru.vallera.agent.api.poll.PollResponse;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.pos.commands.serviceCommands.GetStateKktCmd;

public class AgentRulesTest {

	/**
	 * Collects every field the parser found, from index 0 to getCountValue()-1, so a whole answer
	 * can be compared with one assertArrayEquals.
	 */
	private static String[] fields(PacketParser parser) {
		String[] result = new String[parser.getCountValue()];
		for (int i = 0; i < result.length; i++) {
			result[i] = parser.getStringValue(i);
		}
		return result;
	}

	@Test
	public void packetParserReadsFieldsOfPrinterAnswer() throws Exception {
		// The state command is run without a request packet and then given id 0x21 before its
		// answer bytes are read, so the answer is built as it would go back over the wire; the
		// bytes are decoded as cp866, the code page the peers here also use.
		GetStateKktCmd state = new GetStateKktCmd();
		state.execute(null);
		state.setId((byte) 0x21);
		String answer = new String(state.getResponseJson(), "cp866");
		assertArrayEquals(new String[] { "0", "4", "0" }, fields(new PacketParser(answer)));
		// an answer with no data has no fields, one with empty fields keeps them
		assertEquals(0, new PacketParser("\002!0000\00312").getCountValue());
		// Worked case: the data holds a separator, then "5", then a separator, so the parser gives
		// an empty first field and "5", and does not drop the leading empty field.
		assertArrayEquals(new String[] { "", "5" }, fields(new PacketParser("\002!7800\0345\034\00312")));
	}

	@Test
	public void extendedAddressLineOnlyFromFirmware565015() {
		// A freshly created model gives 44; version 565.0.15 raises it to 57, and a later major
		// number, 566, falls back to 44, so the wider line is tied to that exact version rather
		// than to a minimum.
		AgentModel model = AgentModel.createAgentModel(1);
		assertEquals(44, model.getMaxAddressLineLength());
		model.setCurrentKktFwVersion(new SemVersion(565, 0, 15));
		assertEquals(57, model.getMaxAddressLineLength());
		model.setCurrentKktFwVersion(new SemVersion(566));
		assertEquals(44, model.getMaxAddressLineLength());
	}

	@Test
	public void pollAnswerGivesTaskData() {
		// Task fields sit under data.tasks[], and each task's own payload under its data object,
		// which getTaskData() reads by key; the cast below shows that a nested object such as
		// cashier comes back as a Cashier.
		PollResponse response = JsonConverters.POLL.fromJson("{\"result\":\"OK\",\"data\":{\"tasks\":[{\"task_id\":\"7\","
				+ "\"type\":\"update_software\",\"data\":{\"product\":\"COMPROXY\",\"version\":\"1.2.3\","
				+ "\"cashier\":{\"name\":\"Петров\"},\"fn_number\":null}}]}}", PollResponse.class);
		Task task = response.getResponseTasks().getTasks().get(0);
		assertEquals("7", task.getTaskId());
		assertEquals("1.2.3", task.getTaskData().getStringData("version"));
		assertEquals("Петров", ((ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.Cashier) task
				.getTaskData().getData("cashier")).getName());
		// A key that is absent and a key whose JSON value is null both read back as null.
		assertNull(task.getTaskData().getStringData("missing"));
		assertNull(task.getTaskData().getStringData("fn_number"));
		// An OK answer with no data object still gives an empty task list.
		assertEquals(0, JsonConverters.POLL.fromJson("{\"result\":\"OK\"}", PollResponse.class).getResponseTasks().getTasks().size());
	}

	@Test
	public void guiCommandsRoundTripThroughParser() {
		// Two commands are joined into one string, as they could arrive in one read, and
		// getCommands must split them at their own boundaries.
		String wire = new RegisterCmd(5, "kkt").getCommand() + new UnregisterCmd(6).getCommand();
		ArrayList<String> commands = CommandParser.getInstance().getCommands(wire);
		assertEquals(2, commands.size());
		// Parsing each piece and serialising it again must give the exact original text, so parse
		// keeps the id and the name.
		assertEquals(new RegisterCmd(5, "kkt").getCommand(), CommandParser.getInstance().parse(commands.get(0)).getCommand());
		assertEquals(new UnregisterCmd(6).getCommand(), CommandParser.getInstance().parse(commands.get(1)).getCommand());
		// parse returns null for the unlock-screen command, which is not among the commands it
		// turns back into objects.
		assertNull(CommandParser.getInstance().parse(new UnlockScreenCmd(2).getCommand()));
	}
}
