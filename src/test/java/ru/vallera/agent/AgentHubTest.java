/*
 * Runs the whole agent against two loopback fakes. TestHub records every request the agent posts
 * and can be told how to answer the next one. TestComProxy answers printer commands from a map
 * keyed by command and can push service packets. The agent is started once per class, so every
 * test shares one running agent. Tests locate requests in hub.received by method and contained
 * text from a start index, and chain those indexes instead of assuming any order between tests.
 */
package ru.vallera.agent;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.vallera.agent.agentMain.AgentServiceStarter;

/**
 * The agent as AgentServiceStarter starts it, against a loopback hub and ComProxy peer.
 */
public class AgentHubTest {
	/**
	 * Octal 034 is 0x1C, the separator between fields in printer answers.
	 */
	private static final String FS = "\034";
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	private static TestHub hub;
	private static TestComProxy comProxy;

	@BeforeClass
	public static void start() throws Exception {
		hub = new TestHub(home.getRoot());
		// The hub hands out one tech_reset_to_fr task on poll; pollHandsTaskToTheQueue expects it
		// to reach the printer.
		hub.pollTasks = "[{\"task_id\":\"t1\",\"type\":\"tech_reset_to_fr\",\"data\":{}}]";
		comProxy = new TestComProxy();
		// Short poll and cash info intervals keep those requests frequent. An interval of 3600
		// means counter reports during the test come from printer notifications.
		startAgent(home.getRoot(), hub, comProxy, "poll_interval=1\ncash_info_interval=2\ncounter_report_interval=3600\n");
	}

	/** Gives the peer the answers of a registered printer and starts the agent against both peers. */
	static void startAgent(File home, TestHub hub, TestComProxy peer, String intervals) throws Exception {
		// The static comProxy is reassigned, so cashInfo and flipShift act on the peer passed in.
		comProxy = peer;
		// The first A7 field is the uuid that handshake and poll requests must carry.
		peer.answers.put("A7", String.join(FS, "uuid-1", "", "", "", "PIRIT 2F", "0128001325"));
		cashInfo("МАГАЗИН-1");
		peer.answers.put("78/14", String.join(FS, "14", "", "", "2"));
		peer.answers.put("78/7", String.join(FS, "7", "0", "0"));
		peer.answers.put("78/2", String.join(FS, "2", "4"));
		peer.answers.put("02", String.join(FS, "2", "565", "0", "20"));
		// The tests treat a second field of 4 as an open shift and 0 as closed.
		peer.answers.put("00", String.join(FS, "0", "4", "0"));
		peer.answers.put("13", String.join(FS, "171226", "120000"));
		// hub_url and server_url both point at the one TestHub, so a single recorder sees every
		// request the agent makes.
		Files.write(new File(home, "AgentService.ini").toPath(), ("hub_url=127.0.0.1:" + hub.getPort() + "\nserver_url=127.0.0.1:"
				+ hub.getPort() + "\nagent_comproxy_port=" + peer.getPort() + "\nlog_level=INFO\n" + intervals).getBytes());
		AgentServiceStarter.startProcess(home.getPath());
	}

	private static void cashInfo(String shop) {
		// The shop name leads the A6 answer. The Cyrillic default lets reportsCarryPrinterValues
		// check that cp866 text reaches the hub intact.
		comProxy.answers.put("A6", String.join(FS, shop, "ADDRESS", "7825392986", "9999078902000686", "", "0000000000002259",
				"1", "0", "OFD", "7704211201", "ofd.local", "7778", "check.local", "9", "200330", "171226", "120000", "REAL ADDRESS"));
	}

	@AfterClass
	public static void stop() {
		AgentServiceStarter.stopProcess();
		hub.stop();
	}

	/** Flips the shift state the printer reports and returns the one the next report carries. */
	private static String flipShift() {
		// Example: the answer 0␜4␜0 contains ␜4␜, so the shift counts as open. The answer becomes
		// 0␜0␜0, and the method returns CLOSE.
		boolean open = comProxy.answers.get("00").contains(FS + "4" + FS);
		comProxy.answers.put("00", String.join(FS, "0", open ? "0" : "4", "0"));
		return open ? "CLOSE" : "OPEN";
	}

	@Test
	public void handshakeCarriesPrinterUuidWithAuth() throws Exception {
		int i = hub.await(0, "handshake", "uuid-1");
		// The request text doubles as the failure message; the handshake must not carry the hub's
		// NO AUTH marker.
		assertTrue(hub.received.get(i), !hub.received.get(i).contains("NO AUTH"));
	}

	@Test
	public void printerReconnectHandshakesAgain() throws Exception {
		hub.await(0, "handshake", "uuid-1");
		int from = hub.received.size();
		// Service packets R1 and R2 go out one second apart, and a new handshake must follow the
		// index recorded before them.
		comProxy.service("R1");
		Thread.sleep(1000);
		comProxy.service("R2");
		hub.await(from, "handshake", "uuid-1");
	}

	@Test
	public void pollHandsTaskToTheQueue() throws Exception {
		hub.await(0, "poll", "uuid-1");
		// Waits up to 20 seconds for any printer command containing 63/, produced from the polled
		// task.
		TestHub.waitFor(comProxy.commands, 20000, () -> comProxy.commands.toString().contains("63/"));
	}

	@Test
	public void reportsCarryPrinterValues() throws Exception {
		// the printer's cp866 Cyrillic reaches the hub
		hub.await(0, "cash_info_report", "МАГАЗИН-1");
		hub.await(0, "cash_info_report", "9999078902000686");
		hub.await(0, "counters_report", "OPEN");
	}

	@Test
	public void serviceCommandC1PostsCounterReport() throws Exception {
		// A first counters report must exist, so the flipped shift can only appear in a later one.
		hub.await(0, "counters_report", "");
		int from = hub.received.size();
		String shift = flipShift();
		// a packet for a printer this agent does not serve is dropped, and two packets that come
		// in one read are both taken
		comProxy.service(2, "C1");
		comProxy.service("C2", "C1");
		hub.await(from, "counters_report", shift);
	}

	@Test
	public void needHandshakeAnswerHandshakesAndPostsAgain() throws Exception {
		hub.await(0, "counters_report", "");
		int from = hub.received.size();
		// The hub answers the next counters_report with NEED_HANDSHAKE. The agent must then
		// handshake and post the same report again; each await starts one past the previous match
		// to enforce that order.
		hub.nextAnswer.put("counters_report", "{\"result\":\"NEED_HANDSHAKE\"}");
		String shift = flipShift();
		comProxy.service("C1");
		int refused = hub.await(from, "counters_report", shift);
		int handshake = hub.await(refused + 1, "handshake", "uuid-1");
		hub.await(handshake + 1, "counters_report", shift);
	}

	@Test
	public void refusedReportIsPostedAgain() throws Exception {
		hub.await(0, "cash_info_report", "");
		// The hub answers the next cash_info_report with "503". Changing the shop name triggers a
		// new report, and a second SHOP-2 report after the refused one shows the retry.
		hub.nextAnswer.put("cash_info_report", "503");
		cashInfo("SHOP-2");
		int refused = hub.await(0, "cash_info_report", "SHOP-2");
		hub.await(refused + 1, "cash_info_report", "SHOP-2");
	}
}
