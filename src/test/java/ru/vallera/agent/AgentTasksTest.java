/*
 * Drives hub tasks end to end: a test queues a task in the hub's next poll answer, the agent
 * carries it out over the ComProxy link, and the test waits on the printer's settings table, on
 * the command log the peer keeps, or on the bodies the hub received. All tests share one agent,
 * hub, peer and printer, started once for the class. Each test counts from the current size of a
 * log, so traffic from earlier tests is not matched.
 */
package ru.vallera.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.vallera.agent.agentMain.AgentServiceStarter;
import ru.vallera.pos.MemoryField;
import ru.vallera.pos.VirtualPrinter;
import ru.vallera.pos.VirtualPrinterModel;
import ru.vallera.pos.commands.utilCommands.StartWorkKktCmd;
import ru.vallera.pos.dataTransfer.ComPacket;

/**
 * Hub tasks run by the agent as AgentServiceStarter starts it. The loopback ComProxy peer answers
 * what the virtual printer cannot and passes the rest to the virtual printer started here.
 */
public class AgentTasksTest {
	/**
	 * Separator between fields of printer command parameters and answers.
	 */
	private static final String FS = "\034";
	/** Longer than a name line, with no space: it is cut at half. */
	private static final String LEGAL_NAME = "ROMASHKA-PLUS-LIMITED-LIABILITY-COMPANY-NORTH-WEST";
	/**
	 * Registration fields shared by the registration and close_fn tasks: cashier, shop, KKT
	 * registration and OFD provider data.
	 */
	private static final String REGISTRATION = "\"cashier\":{\"name\":\"Ivanov\"},\"shop_info\":{\"legal_name\":\"" + LEGAL_NAME + "\","
			+ "\"address\":\"ADDRESS\",\"inn\":\"7825392986\",\"real_address\":\"REAL\"},\"kkt_registration_info\":{"
			+ "\"registry_number\":\"0000000000002259\",\"tax_modes\":[\"DEFAULT\"],\"autonomic\":false,\"sender_email\":\"a@b.c\","
			+ "\"ofd_provider\":{\"name\":\"OFD\",\"inn\":\"7704211201\",\"server_host\":\"ofd.reg\",\"server_port\":\"7779\","
			+ "\"check_url\":\"check.local\"},\"work_modes\":[]}";
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	private static TestHub hub;
	private static TestComProxy comProxy;
	private static VirtualPrinter printer;

	@BeforeClass
	public static void start() throws Exception {
		printer = new VirtualPrinter();
		hub = new TestHub(home.getRoot());
		// The peer passes anything it has no answer for to the virtual printer on its allocated
		// port. The answers below are keyed "command/first parameter" or by command alone, with
		// fields joined by the separator as a printer answer carries them.
		comProxy = new TestComProxy(printer.startAllocatedPort());
		comProxy.answers.put("02/23", String.join(FS, "23", "1", "9", "0"));
		comProxy.answers.put("60", String.join(FS, "7", "3344556677", "171226", "120000"));
		comProxy.answers.put("78/1", String.join(FS, "1", "9999078902000686"));
		comProxy.answers.put("78/3", String.join(FS, "3", "8"));
		comProxy.answers.put("78/11", String.join(FS, "11", "1712261200 998877"));
		comProxy.answers.put("71", "");
		// Polls every second so queued tasks are picked up quickly, while the cash and counter
		// report intervals are set to 3600 so that their traffic does not mix in.
		AgentHubTest.startAgent(home.getRoot(), hub, comProxy, "poll_interval=1\ncash_info_interval=3600\ncounter_report_interval=3600\n");
		// Tests start only after the agent's handshake carrying uuid-1 has reached the hub.
		hub.await(0, "handshake", "uuid-1");
	}

	@AfterClass
	public static void stop() {
		AgentServiceStarter.stopProcess();
		hub.stop();
		printer.stop();
	}

	private static String[] setting(int number) {
		return VirtualPrinterModel.getInstance().getKktSettingsTable().get(number);
	}

	/**
	 * Queues one task for the next poll answer, which the hub then clears, and returns how many
	 * bodies the hub had received before, so later awaits look only at what follows.
	 */
	private static int task(String id, String type, String data) {
		int from = hub.received.size();
		hub.pollTasks = "[{\"task_id\":\"" + id + "\",\"type\":\"" + type + "\",\"data\":{" + data + "}}]";
		return from;
	}

	@Test
	public void ofdSettingsTaskWritesPrinterSettings() throws Exception {
		// the printer refuses the first start-work: nothing is written and the task is tried again
		AtomicBoolean refused = new AtomicBoolean();
		// The replacement command reports error "0B" the first time and "00" after that, with the
		// flag recording the first call.
		printer.replaceCmd(new StartWorkKktCmd() {
			@Override
			public void execute(ComPacket comPacket) {
				super.execute(comPacket);
				errorCode = (refused.getAndSet(true) ? "00" : "0B").getBytes();
			}
		});
		int from = comProxy.commands.size();
		task("o1", "update_ofd_settings", "\"ofd_provider\":{\"name\":\"OFD\",\"inn\":\"7704211201\",\"server_host\":\"ofd.test\","
				+ "\"server_ip\":\"192.0.2.7\",\"server_port\":\"21101\",\"check_url\":\"check.test\",\"c_timer\":15,\"fn_timer\":25},"
				+ "\"oism_provider\":{\"server_host\":\"oism.test\",\"server_ip\":\"192.0.2.8\",\"server_port\":\"7790\",\"timeout\":30}");
		// Each pair is a settings table number and the value the task must write there, taken from
		// the OFD and OISM provider data. The pairs are waited for in turn, and the peer's command
		// log is shown on a timeout.
		String[][] expected = { { "77", "ofd.test" }, { "78", "21101" }, { "79", "25" }, { "80", "15" }, { "75", "192.0.2.7" },
				{ "201", "192.0.2.8" }, { "202", "7790" }, { "203", "oism.test" }, { "204", "30" } };
		for (String[] entry : expected) {
			TestHub.waitFor(comProxy.commands, 40000, () -> setting(Integer.parseInt(entry[0])) != null && entry[1].equals(setting(Integer.parseInt(entry[0]))[0]));
		}
		// The commands sent since the task began are joined with a leading bar, so each one starts
		// with "|". A second "|10/" followed later by a "|12/" shows that command 10 was sent
		// twice and command 12 only after its second sending.
		String sent = "|" + String.join("|", comProxy.commands.subList(from, comProxy.commands.size()));
		int secondStart = sent.indexOf("|10/", sent.indexOf("|10/") + 1);
		assertTrue(sent, secondStart > 0 && sent.indexOf("|12/") > secondStart);
	}

	@Test
	public void techResetTaskResetsPrinter() throws Exception {
		// A registry number is put into the printer's memory first, so the reset can be seen as it
		// turns into an empty string.
		VirtualPrinterModel.getInstance().put(MemoryField.REGISTRY_NUMBER, "0000000000002259");
		task("t1", "tech_reset_to_fr", "");
		TestHub.waitFor(comProxy.commands, 20000, () -> "".equals(VirtualPrinterModel.getInstance().get(MemoryField.REGISTRY_NUMBER)));
		// then the OFD timers are set to 10 and 60
		TestHub.waitFor(comProxy.commands, 20000, () -> "10".equals(setting(79)[0]) && "60".equals(setting(80)[0]));
	}

	@Test
	public void registrationTaskRegistersAndReports() throws Exception {
		// The result must appear in a poll under task id r1 and then in a registration_report
		// holding a value that only the peer's answer to command 60 supplied.
		int from = task("r1", "registration", "\"type\":\"registration\"," + REGISTRATION);
		hub.await(from, "poll", "\"r1\"");
		hub.await(from, "registration_report", "3344556677");
		assertEquals("ofd.reg", setting(77)[0]);
		String sent = comProxy.commands.toString();
		assertTrue(sent, sent.contains("60/"));
		// Worked case: the 50-character name has no space, so it goes out as two 25-character
		// halves, each ended by the separator, and never whole.
		assertTrue(sent, sent.contains("ROMASHKA-PLUS-LIMITED-LIA" + FS) && sent.contains("BILITY-COMPANY-NORTH-WEST" + FS)
				&& !sent.contains(LEGAL_NAME));
	}

	@Test
	public void registrationWithoutCashierEndsWithErrorResult() throws Exception {
		// the first poll that carries the result is refused, the next one carries it again
		hub.refuse = "\"r2\"";
		int from = task("r2", "registration", "\"type\":\"registration\"");
		// The first poll carrying r2 is answered 503, so the search starts again just after it for
		// the next poll with r2, which must hold ERROR.
		int poll = hub.await(hub.await(from, "poll", "\"r2\"") + 1, "poll", "\"r2\"");
		assertTrue(hub.received.get(poll), hub.received.get(poll).contains("ERROR"));
	}

	@Test
	public void closedFnReportIsSentOnceNoDocsAreUnsent() throws Exception {
		// The report must hold 998877, a value that only the peer's answer keyed "78/11" contains.
		int from = task("c1", "registration", "\"type\":\"close_fn\",\"fn_number\":\"9999078902000686\"," + REGISTRATION);
		hub.await(from, "poll", "\"c1\"");
		hub.await(from, "registration_report", "998877");
	}
}
