/*
 * Checks that stopping the agent closes its socket to ComProxy: a TestComProxy thread listens
 * first, its port goes into the agent's ini, and after stopProcess that peer thread must end,
 * which it does only once its read loop on the connection stops.
 */
package ru.vallera.agent;

import static org.junit.Assert.assertFalse;

import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.vallera.agent.agentMain.AgentServiceStarter;
import ru.vallera.agent.agentMain.CommonResources;

public class AgentStopTest {
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	@Test
	public void stopClosesComProxyLink() throws Exception {
		TestComProxy comProxy = new TestComProxy();
		Files.write(home.getRoot().toPath().resolve("AgentService.ini"), ("agent_comproxy_port=" + comProxy.getPort()
				+ "\ncheck_updates=false\n").getBytes());
		AgentServiceStarter.startProcess(home.getRoot().getPath());
		// Waiting for the printer to be reported connected ensures the link exists before it is
		// stopped.
		TestHub.waitFor("printer connected", 20000, () -> CommonResources.getInstance().getAgentService(1).getModel().isPrinterConnected());
		AgentServiceStarter.stopProcess();
		// the peer's read ends once the agent closes the connection
		comProxy.join(10000);
		assertFalse(comProxy.isAlive());
	}
}
