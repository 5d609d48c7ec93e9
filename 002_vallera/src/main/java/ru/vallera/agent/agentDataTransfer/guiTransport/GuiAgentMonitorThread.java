/*
 * Accepts GUI connections on the port read from ConfigDataHolder and keeps one client active at a
 * time. Each new socket stops the previous GuiAgentListener before a new one is started on it. A
 * failure to open the server socket, or an interrupt during the pause between accepts, ends the
 * thread with an error log.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport;

import java.io.IOException;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentMain.ConfigDataHolder;

public class GuiAgentMonitorThread extends Thread {
	private static final Logger LOG = LoggerFactory.getLogger(GuiAgentMonitorThread.class);
	private GuiServerConnector guiServerConnector;
	private GuiAgentListener clientThread = null;
	private Socket socket = null;
	private final int guiPort;

	public GuiAgentMonitorThread() {
		guiPort = ConfigDataHolder.getInstance().getConfig().getAgentGuiPort();
	}

	@Override
	public void run() {
		startListener();
	}

	public void stopListener() {
		if (clientThread != null) {
			LOG.info("stopListener");
			clientThread.stopClient();
		}
		if (guiServerConnector != null) {
			guiServerConnector = null;
		}
	}

	private void startListener() {
		LOG.info("Start GuiAgentMonitorThread for port: {}", guiPort);

		try {
			// initialize Server Socket
			guiServerConnector = new GuiServerConnector(guiPort);

			while (!Thread.interrupted()) {
				try {
					// Blocks until a client connects, and from then on only the newest connection
					// is served.
					socket = guiServerConnector.accept();
					if (clientThread != null) {
						clientThread.stopClient();
					}
					clientThread = new GuiAgentListener(socket);
					clientThread.startClient();
				} catch (IOException e) {
					// a failed accept is ignored, the loop waits for the next connection
				}
				// An interrupt during this 100 ms pause throws InterruptedException, which the
				// outer handler catches, ending the accept loop.
				Thread.sleep(100);
			}
		} catch (Exception e) {
			LOG.error("GuiAgentMonitorThread error create server {}", e.getMessage());
		}
	}

}
