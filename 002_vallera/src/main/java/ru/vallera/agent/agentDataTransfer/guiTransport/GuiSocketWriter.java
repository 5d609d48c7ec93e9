/*
 * Sends strings from the outgoing queue of GuiAgentTrafficHolder to one GUI socket. Each string is
 * encoded with the inherited encoding and sent with no delimiter added, and the queue is checked
 * every 50 milliseconds until the thread is interrupted.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.pos.ByteArrayLog;

public class GuiSocketWriter extends BaseSocketRW implements Runnable {

	private static final Logger LOG = LoggerFactory.getLogger(GuiSocketWriter.class);

	private DataOutputStream outputSocketStream = null;

	public GuiSocketWriter(Socket socket) {
		this.socket = socket;
	}

	@Override
	public void run() {
		LOG.debug("GuiSocketWriter thread start ");
		try {

			outputSocketStream = new DataOutputStream(socket.getOutputStream());
		} catch (IOException ioe) {
			LOG.error("Get output error {}", ioe.getMessage());
			// With the flag set the loop never runs, so the null stream is never written to.
			Thread.currentThread().interrupt();
		}

		while (!Thread.interrupted()) {
			try {
				String dataToSend;
				if ((dataToSend = GuiAgentTrafficHolder.getInstance().getToSendData()) != null) {
					// The string has already been taken off the queue, so if this write fails it
					// is not sent again.
					outputSocketStream.write(dataToSend.getBytes(encoding));
					LOG.info("write <--- {}", new ByteArrayLog(dataToSend.getBytes()));
				} else {
					Thread.sleep(50);
				}
			} catch (InterruptedException ei) {
				closeStream();
				Thread.currentThread().interrupt();
			} catch (IOException eio) {
				LOG.error("Error {}", eio.getMessage());
				closeStream();
				// A failure ends the thread: the stream is closed and the interrupt flag is set
				// for the loop test.
				Thread.currentThread().interrupt();
			}
		}

		closeStream();
		LOG.debug("GuiSocketWriter thread stopped ");
	}

	private void closeStream() {
		if (outputSocketStream != null) {
			try {
				outputSocketStream.close();
				outputSocketStream = null;
				LOG.debug("OutputSocketStream closed ");
			} catch (IOException e) {
				LOG.error("GuiSocketWriter error output stream error{}", e.getMessage());
			}
		}
	}

}
