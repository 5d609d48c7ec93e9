/*
 * Reads raw bytes from one GUI socket, decodes them with the inherited encoding, splits the text
 * with CommandParser and adds each command to the incoming queue of GuiAgentTrafficHolder. It
 * checks available every 50 milliseconds instead of blocking in read, so an interrupt from
 * shutdownNow is seen between checks and ends the loop.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.pos.ByteArrayLog;
import ru.vallera.agent.agentDataTransfer.utils.CommandParser;

public class GuiSocketReader extends BaseSocketRW implements Runnable {

	private static final Logger LOG = LoggerFactory.getLogger(GuiSocketReader.class);

	private DataInputStream inputSocketStream = null;

	public GuiSocketReader(Socket socket) {
		this.socket = socket;
	}

	@Override
	public void run() {
		LOG.debug("GuiSocketReader thread start ");
		try {
			inputSocketStream = new DataInputStream(socket.getInputStream());
		} catch (IOException ioe) {
			LOG.error("Get input error {}", ioe.getMessage());
			// Setting the interrupt flag makes the loop below exit at once, since no stream is
			// open.
			Thread.currentThread().interrupt();
		}
		// Server have sent, now we have to read!
		while (!Thread.interrupted()) {
			try {
				if ((inputSocketStream != null && (inputSocketStream.available() > 0))) {
					// Takes exactly the bytes already buffered, so 12 available bytes give a
					// 12-byte array. CommandParser then splits that text, which may hold several
					// commands.
					byte[] data = new byte[inputSocketStream.available()];
					inputSocketStream.read(data);
					String strResult = new String(data, encoding);

					LOG.info("read ---> {} is {}", new ByteArrayLog(strResult.getBytes()), strResult);

					ArrayList<String> cmdResults = CommandParser.getInstance().getCommands(strResult);
					for (String commandData : cmdResults) {
						GuiAgentTrafficHolder.getInstance().addReadedData(commandData);
						LOG.debug("GuiSocketReader add to cmd pool :{}", commandData);
					}

				} else {
					Thread.sleep(50);
				}
			} catch (InterruptedException ei) {
				closeStream();
				Thread.currentThread().interrupt();
			} catch (IOException eio) {
				// An I/O error closes the stream and sets the flag, so the thread ends instead of
				// retrying.
				closeStream();
				LOG.error("Error {}", eio.getMessage());
				Thread.currentThread().interrupt();
			}
		}

		closeStream();
		LOG.info("GuiSocketReader thread stopped ");
	}

	private void closeStream() {
		if (inputSocketStream != null) {
			try {
				inputSocketStream.close();
				// Nulling the field makes the later call after the loop a no-op.
				inputSocketStream = null;
				LOG.debug("InputSocketStream closed ");
			} catch (IOException e) {
				LOG.error("GuiSocketReader error input stream error{}", e.getMessage());
			}
		}
	}

}
