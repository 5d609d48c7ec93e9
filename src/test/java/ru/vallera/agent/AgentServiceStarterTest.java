/*
 * Starts the agent on a fresh home folder, once inside this JVM and once as a child java process,
 * and checks that it writes its default settings file and its log. The in-process start is
 * followed by stopProcess in a finally block, even when an assertion fails.
 */
package ru.vallera.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.vallera.agent.agentMain.AgentServiceStarter;
import ru.vallera.agent.agentMain.ConfigDataHolder;

public class AgentServiceStarterTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void startOnEmptyHomeWritesConfigAndLog() throws Exception {
		AgentServiceStarter.startProcess(home.getRoot().getPath());
		try {
			File ini = new File(home.getRoot(), "AgentService.ini");
			assertTrue(ini.exists());
			// The generated ini holds port 9998, and ConfigDataHolder reads the same values back,
			// along with a poll interval of 60.
			assertTrue(new String(Files.readAllBytes(ini.toPath())).contains("agent_comproxy_port=9998"));
			assertEquals(9998, ConfigDataHolder.getInstance().getConfig().getAgentComProxyPort());
			assertEquals(60, ConfigDataHolder.getInstance().getConfig().getPollInterval());
			File log = new File(home.getRoot(), "logs/agentService.log");
			// A non-empty logs/agentService.log under the home folder that holds the start line
			// shows that logging was set up from that home.
			assertTrue(log.length() > 0);
			assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Start Agent Service version"));
		} finally {
			AgentServiceStarter.stopProcess();
		}
	}

	@Test
	public void startsWithoutOpenedCharsetPackage() throws Exception {
		// a plain "java -cp ... AgentServiceStarter home", without --add-opens
		Files.write(new File(home.getRoot(), "AgentService.ini").toPath(), "hub_url=127.0.0.1\nserver_url=127.0.0.1\ncheck_updates=false\n".getBytes());
		// The child runs the same java binary and class path as this test, with its output
		// discarded, so only the log file shows that it started.
		Process agent = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), AgentServiceStarter.class.getName(), home.getRoot().getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			File log = new File(home.getRoot(), "logs/agentService.log");
			// The log is polled for up to 20 s because the child starts on its own; an IOException
			// while the file is being written counts as not yet.
			TestHub.waitFor("agent log", 20000, () -> {
				try {
					return log.exists() && new String(Files.readAllBytes(log.toPath())).contains("Start Agent Service version");
				} catch (java.io.IOException e) {
					return false;
				}
			});
		} finally {
			// destroy ends the child even when the wait fails.
			agent.destroy();
		}
	}
}
