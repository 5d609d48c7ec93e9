/*
 * Runs update_software tasks through the agent once, in the class setup, so each test only
 * inspects what the setup stored: the downloaded patch files, the polls that carried results, and
 * what the GUI socket received. The setup first queues a task whose patch the hub lacks, then
 * three tasks that have patches. It then takes the GUI lock the update waits for, and finally runs
 * UpdateProcessThread by hand to post the results the updater left.
 */
package ru.vallera.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.spi.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.vallera.agent.agentMain.AgentServiceStarter;
import ru.vallera.agent.taskHandlers.UpdateProcessThread;

/**
 * update_software for each product: patch query, download, task file, the updater (the stand-in
 * in stubs/) and, from the next start's UpdateProcessThread, the results posted to the hub.
 */
public class AgentUpdateTest {
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	private static File root;
	private static TestHub hub;
	/**
	 * Text the agent sent to the GUI socket, appended by a reader thread and read by the tests, so
	 * it is kept in a synchronized StringBuffer.
	 */
	private static final StringBuffer gui = new StringBuffer();
	private static String resultsPoll;
	private static String errorPoll;
	/**
	 * Whether the results file still existed 1.5 s after it appeared.
	 */
	private static boolean resultsKept;

	@BeforeClass
	public static void start() throws Exception {
		// a home path with a space, as under "Program Files"
		root = home.newFolder("agent home");
		// The agent home gets a jre link to the running JVM and a ComProxyUpdater.jar compiled
		// from the source under stubs/ by the in-process javac and jar tools; a return code of 0
		// from each tool means it succeeded.
		Files.createSymbolicLink(new File(root, "jre").toPath(), Paths.get(System.getProperty("java.home")));
		File classes = new File(root, "updater");
		assertEquals(0, ToolProvider.findFirst("javac").get().run(System.out, System.err, "-d", classes.getPath(),
				"stubs/ComProxyUpdaterStandIn.java"));
		assertEquals(0, ToolProvider.findFirst("jar").get().run(System.out, System.err, "--create", "--file",
				new File(root, "ComProxyUpdater.jar").getPath(), "--main-class", "ComProxyUpdaterStandIn", "-C", classes.getPath(), "."));
		int guiPort;
		// Binding port 0 picks a free port, which is released again so that the agent can listen
		// on it as the GUI port.
		try (ServerSocket free = new ServerSocket(0)) {
			guiPort = free.getLocalPort();
		}
		hub = new TestHub(root);
		// The hub has no patch for COMPROXY 9.9.9, so this first task must end in an error poll,
		// which is captured before any patches are added.
		hub.pollTasks = "[" + update("e1", "COMPROXY", "9.9.9") + "]";
		AgentHubTest.startAgent(root, hub, new TestComProxy(), "start_gui=true\nagent_gui_port=" + guiPort
				+ "\npoll_interval=2\ncash_info_interval=3600\ncounter_report_interval=3600\n");
		errorPoll = hub.received.get(hub.await(0, "poll", "\"e1\""));

		// The keys use the product names the agent puts in the query path (ComProxy, FIRMWARE_61,
		// Fito), which for two products differ from the product field of the task.
		hub.patches.put("ComProxy-1.2.3", "comproxy patch".getBytes());
		hub.patches.put("FIRMWARE_61-61.1.0", "firmware patch".getBytes());
		hub.patches.put("Fito-2.0.0", "fito patch".getBytes());
		hub.pollTasks = "[" + update("u1", "COMPROXY", "1.2.3") + "," + update("u2", "FIRMWARE_61", "61.1.0") + ","
				+ update("u3", "FITO", "2.0.0") + "]";
		// the GUI takes the lock 3 s after the task file is written, so a poll falls due while the
		// update waits for it
		File tasks = new File(root, "tasks");
		TestHub.waitFor("updater task file", 40000, () -> tasks.list() != null && Arrays.stream(tasks.list()).anyMatch(name -> name.startsWith("updater_tasks")));
		Thread.sleep(3000);
		connectGui(guiPort);
		// The updater leaves its results in a file named with the agent's uuid.
		File results = new File(tasks, "updater_results_uuid-1.tsk");
		TestHub.waitFor("updater results", 40000, results::exists);
		// The file must still be there 1.5 s later, which resultsStayWhileTheAgentIsIdle checks.
		Thread.sleep(1500);
		resultsKept = results.exists();
		int from = hub.received.size();
		// the first post of the results is refused; they are posted again
		hub.refuse = "\"u1\"";
		// Started directly here, the thread posts the updater results. The first poll with u1 is
		// refused, so the poll kept and checked is the second one.
		new UpdateProcessThread().start();
		resultsPoll = hub.received.get(hub.await(hub.await(from, "poll", "\"u1\"") + 1, "poll", "\"u1\""));
	}

	private static String update(String id, String product, String version) {
		return "{\"task_id\":\"" + id + "\",\"type\":\"update_software\",\"data\":{\"project\":\"CSI\",\"product\":\"" + product
				+ "\",\"version\":\"" + version + "\"}}";
	}

	/** The GUI: connects once the agent listens and keeps what the agent sends it. */
	private static void connectGui(int port) throws Exception {
		Socket socket = null;
		// Retries the connection every 100 ms until the agent listens; a ConnectException after 10
		// s fails the setup.
		for (long end = System.currentTimeMillis() + 10000; socket == null; Thread.sleep(100)) {
			try {
				socket = new Socket(InetAddress.getLoopbackAddress(), port);
			} catch (java.net.ConnectException e) {
				assertTrue("GUI port not open", System.currentTimeMillis() < end);
			}
		}
		InputStream in = socket.getInputStream();
		// The reader runs as a daemon and keeps appending until the stream ends or fails, so it
		// does not keep the JVM alive.
		Thread client = new Thread(() -> {
			byte[] buffer = new byte[1024];
			try {
				for (int count; (count = in.read(buffer)) > 0;) {
					gui.append(new String(buffer, 0, count, "UTF-8"));
				}
			} catch (Exception e) {
				// агент закрыл соединение
			}
		});
		client.setDaemon(true);
		client.start();
	}

	@AfterClass
	public static void stop() {
		AgentServiceStarter.stopProcess();
		hub.stop();
	}

	private static void assertUpdated(String taskId, String file, String content) throws Exception {
		assertEquals(content, new String(Files.readAllBytes(new File(root, file).toPath())));
		// The results poll must hold this task id followed, after any whitespace, by a SUCCESS
		// result; (?s) lets .* span line breaks.
		assertTrue(resultsPoll, resultsPoll.matches("(?s).*\"task_id\": \"" + taskId + "\",\\s*\"result\": \"SUCCESS\".*"));
	}

	@Test
	public void comProxyPatchIsLoadedAndUpdated() throws Exception {
		// The patch is saved in the agent home under a name built from its version and product,
		// for example 1.2.3_Client_updates.zip for ComProxy 1.2.3.
		assertUpdated("u1", "1.2.3_Client_updates.zip", "comproxy patch");
	}

	@Test
	public void firmwarePatchIsLoadedAndUpdated() throws Exception {
		assertUpdated("u2", "61.1.0_firmware.bin", "firmware patch");
	}

	@Test
	public void fitoPatchIsLoadedAndUpdated() throws Exception {
		assertUpdated("u3", "2.0.0_Fito", "fito patch");
	}

	@Test
	public void resultsStayWhileTheAgentIsIdle() {
		assertTrue(resultsKept);
	}

	@Test
	public void missingPatchEndsWithErrorResult() {
		assertTrue(errorPoll, errorPoll.matches("(?s).*\"task_id\": \"e1\",\\s*\"result\": \"ERROR\".*"));
	}

	@Test
	public void guiIsLockedBeforeTheUpdate() {
		assertTrue(gui.toString(), gui.toString().contains("cmd_lockScreen"));
	}
}
