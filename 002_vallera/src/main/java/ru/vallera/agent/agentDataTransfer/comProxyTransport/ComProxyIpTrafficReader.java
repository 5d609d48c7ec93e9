package ru.vallera.agent.agentDataTransfer.comProxyTransport;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.ComPacket;
import ru.vallera.agent.agentMain.CommonResources;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;

/**
 * Reads JSON ComPacket objects from the socket and hands each to the agent named by its recipient
 * number. The reader and the writer share one socket, and each one closes it when its loop ends.
 */
public class ComProxyIpTrafficReader extends Thread {
	protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());

	private Socket socket;

	private DataInputStream bis;
	private volatile boolean active = true;
	private byte[] data = new byte[4096];
	private int byteCount = 0;
	private Gson gson = new GsonBuilder().setPrettyPrinting().setLenient().create();
	private String encoding = "cp866";

	public ComProxyIpTrafficReader(Socket socket) throws IOException {
		this.socket = socket;
		bis = new DataInputStream(socket.getInputStream());
		active = true;
	}

	@Override
	public void run() {
		try {
			while (!Thread.interrupted()) {
				try {
					readData(bis);
					Thread.sleep(10);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					break;
				} catch (Exception e) {
					LOG.error("Error {}", e);
					break;
				}
			}
		} finally {
			try {
				closeStream();
				socket.close();
			} catch (Exception e) {
				LOG.error("Error {}", e);
			}
		}
		LOG.info("finished");
	}

	/**
	 * One call returns once the packets read so far are all handed on with no part of a packet
	 * left, after a zero-byte read 1000 ms or more past the start, or on end of stream. An
	 * IOException clears active and sets the interrupt flag, so the run loop exits and the
	 * transport sees the reader as inactive.
	 */
	private void readData(DataInputStream in) throws Exception {
		try {
			long readStartTime = System.currentTimeMillis();
			boolean endTimeOut = false;
			StringBuilder jsonPacket = new StringBuilder();
			ComPacket packet = null;
			while (!endTimeOut) {
				// A read may return part of a packet or several packets, so chunks are added to
				// jsonPacket and each whole JSON object is taken off its front. cp866 is a
				// single-byte charset, so decoding each chunk on its own never splits a character.
				if ((byteCount = in.read(data)) > 0) {
					String jsonData = new String(data, 0, byteCount, encoding);
					LOG.debug("Read json data  --> {}", jsonData);
					jsonPacket.append(jsonData);
					for (int end; (end = objectEnd(jsonPacket)) > 0; jsonPacket.delete(0, end)) {
						// A packet that cannot be parsed or routed is dropped, the next ones still go on.
						try {
							packet = gson.fromJson(jsonPacket.substring(0, end), ComPacket.class);
							LOG.info("Read data <{}> --> {}", packet.getRecipientNumber(), packet);
							sendPacketToModel(packet);
						} catch (Exception e) {
							LOG.error("Error {}", e.getMessage());
						}
					}
					endTimeOut = jsonPacket.toString().trim().isEmpty();
				} else if (byteCount == 0) {
					// For example, a read that starts at t and gets zero bytes at t+1000 ends the
					// call.
					if (System.currentTimeMillis() >= readStartTime + 1000) {
						endTimeOut = true;
					}
					continue;
				} else if (byteCount < 0) {
					throw new IOException("Socket close");
				}
			}
		} catch (IOException eio) {
			LOG.error("Error {}", eio.getMessage());
			Thread.currentThread().interrupt();
			closeStream();
			active = false;
		}
	}

	private void sendPacketToModel(ComPacket result) throws Exception {
		AgentService agentService = CommonResources.getInstance().getAgentService(result.getRecipientNumber());
		if (agentService != null) {
			AgentModel agentModel = agentService.getModel();
			// Packet ids 20 and 21 go to the service queue, and every other id goes to the command
			// queue.
			if (result.getPacketId() >= 20 && result.getPacketId() <= 21) {
				LOG.debug(" --> Add packet to srv queue for Agent {} : {}", result.getRecipientNumber(), result);
				agentModel.addServicePacketToAgent(result);
			} else {
				LOG.debug(" --> Add packet to cmd queue for Agent {} : {}", result.getRecipientNumber(), result);
				agentModel.addPacketToAgent(result);
			}
		} else {
			throw new Exception("Unexpected number of instance service : " + result.getRecipientNumber());
		}
	}

	/**
	 * Index just past the first whole top-level JSON object in the text, or -1 while it is not
	 * complete. Braces inside strings are skipped.
	 */
	private static int objectEnd(CharSequence json) {
		int depth = 0;
		boolean inString = false;
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (inString) {
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '{') {
				depth++;
			} else if (c == '}' && --depth == 0) {
				return i + 1;
			}
		}
		return -1;
	}

	public boolean isActive() {
		return active;
	}

	private void closeStream() {
		if (bis != null) {
			try {
				bis.close();
				bis = null;
				LOG.info("InputSocketStream closed ");
			} catch (IOException e) {
				LOG.error("Error input stream error{}", e.getMessage());
			}
		}
	}

}
