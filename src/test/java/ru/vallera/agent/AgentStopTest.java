package ru.vallera.agent;

import static org.junit.Assert.assertFalse;

import java.net.ServerSocket;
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
	public void stopClosesComProxyLinkAndGuiPort() throws Exception {
		TestComProxy comProxy = new TestComProxy();
		int guiPort;
		try (ServerSocket free = new ServerSocket(0)) {
			guiPort = free.getLocalPort();
		}
		Files.write(home.getRoot().toPath().resolve("AgentService.ini"), ("agent_comproxy_port=" + comProxy.getPort()
				+ "\ncheck_updates=false\nstart_gui=true\nagent_gui_port=" + guiPort + "\n").getBytes());
		AgentServiceStarter.startProcess(home.getRoot().getPath());
		TestHub.waitFor("printer connected", 20000, () -> CommonResources.getInstance().getAgentService(1).getModel().isPrinterConnected());
		TestHub.waitFor("GUI port taken", 20000, () -> {
			try (ServerSocket taken = new ServerSocket(guiPort)) {
				return false;
			} catch (java.io.IOException e) {
				return true;
			}
		});
		AgentServiceStarter.stopProcess();
		// the ComProxy connection ends and the GUI port can be bound again
		comProxy.join(10000);
		assertFalse(comProxy.isAlive());
		new ServerSocket(guiPort).close();
	}
}
