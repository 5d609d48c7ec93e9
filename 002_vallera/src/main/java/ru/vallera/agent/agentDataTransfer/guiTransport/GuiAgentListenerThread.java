/*
 * Consumer loop for incoming commands: it polls the reader queue of GuiAgentTrafficHolder, parses
 * each string with CommandParser and logs a null result or a failure, until the thread is
 * interrupted.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.BaseAgentGuiCommand;
import ru.vallera.agent.agentDataTransfer.utils.CommandParser;

public class GuiAgentListenerThread extends Thread {
	private static final Logger LOG = LoggerFactory.getLogger(GuiAgentListenerThread.class);

	@Override
	public void run() {
		LOG.info("Start GuiAgentListenerThread");

		while (!Thread.interrupted()) {
			try {
				String strCommand;
				if ((strCommand = GuiAgentTrafficHolder.getInstance().getReadedData()) != null) {
					try {
						BaseAgentGuiCommand baseCommand = CommandParser.getInstance().parse(strCommand);
						if (baseCommand == null) {
							LOG.error("GuiAgentListenerThread command parse error - baseCommand = null");
						}
					} catch (Exception e) {
						LOG.error("GuiAgentListenerThread command process error {}", e.getMessage());
						// A parse failure pauses the loop for two seconds, while an empty queue
						// pauses it for only 50 milliseconds.
						Thread.sleep(2000);
					}
				} else {
					Thread.sleep(50);
				}
			} catch (InterruptedException ie) {
				// Thread.interrupted cleared the flag, so it is set again here so that the loop
				// test sees it and exits.
				Thread.currentThread().interrupt();
			}
		}
		LOG.error("GuiAgentListenerThread stopped");
	}

}
