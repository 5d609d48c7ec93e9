/*
 * Tests the GUI link end to end over a loopback socket. A command queued in GuiAgentTrafficHolder
 * must reach the GUI side unchanged through GuiSocketWriter. A command the GUI writes must come
 * back through GuiSocketReader and the holder, then parse with CommandParser to the same text. The
 * second test checks that startUpdate refuses to run when no GUI answers.
 */
package ru.vallera.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.vallera.agent.agentDataTransfer.guiTransport.GuiAgentTrafficHolder;
import ru.vallera.agent.agentDataTransfer.guiTransport.GuiSocketReader;
import ru.vallera.agent.agentDataTransfer.guiTransport.GuiSocketWriter;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.UnlockScreenCmd;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.UpdateCmd;
import ru.vallera.agent.agentDataTransfer.serverTransport.UpdaterStarter;
import ru.vallera.agent.agentDataTransfer.utils.CommandParser;
import ru.vallera.agent.agentMain.AgentServiceConfig;
import ru.vallera.agent.agentMain.ConfigDataHolder;

public class AgentGuiTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void commandsCrossTheGuiSocketBothWays() throws Exception {
		// Port 0 lets the system pick a free loopback port; a backlog of 1 covers the single GUI
		// connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket gui = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket agent = server.accept()) {
			// Both threads use the agent-side socket, while the test drives the socket named gui.
			Thread reader = new Thread(new GuiSocketReader(agent));
			Thread writer = new Thread(new GuiSocketWriter(agent));
			reader.start();
			writer.start();
			try {
				GuiAgentTrafficHolder.getInstance().addToSendData(new UnlockScreenCmd(2).getCommand());
				InputStream in = gui.getInputStream();
				byte[] buffer = new byte[256];
				// The 5-second timeout makes a missing command fail the test instead of hanging
				// it. A single read of up to 256 bytes must hold the whole command.
				gui.setSoTimeout(5000);
				assertEquals(new UnlockScreenCmd(2).getCommand(), new String(buffer, 0, in.read(buffer), "UTF-8"));

				gui.getOutputStream().write(new UpdateCmd(7, "UPDATE_KKT").getCommand().getBytes("UTF-8"));
				String read = null;
				// The reader thread delivers asynchronously, so this polls every 20 ms for up to 5
				// seconds while the holder still returns null.
				for (long end = System.currentTimeMillis() + 5000; read == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
					read = GuiAgentTrafficHolder.getInstance().getReadedData();
				}
				// Reparsing and comparing the text requires id, name and data to round-trip
				// through CommandParser.
				assertEquals(new UpdateCmd(7, "UPDATE_KKT").getCommand(), CommandParser.getInstance().parse(read).getCommand());
			} finally {
				// Interrupts both threads and waits for them before try-with-resources closes the
				// sockets.
				reader.interrupt();
				writer.interrupt();
				reader.join();
				writer.join();
			}
		}
	}

	@Test
	public void updateDoesNotStartWithoutGuiTakingTheLock() throws Exception {
		// The config is initialised with an empty temporary home.
		ConfigDataHolder.getInstance().init(new AgentServiceConfig(home.getRoot().getPath()));
		try {
			UpdaterStarter.getInstance().startUpdate();
			fail("update started without a GUI");
		} catch (Exception e) {
			// The exception message must match exactly.
			assertEquals("Error connection with AgentGUI", e.getMessage());
		}
		// The refused update must leave nothing queued for the GUI.
		assertTrue(GuiAgentTrafficHolder.getInstance().isEmpty());
	}
}
