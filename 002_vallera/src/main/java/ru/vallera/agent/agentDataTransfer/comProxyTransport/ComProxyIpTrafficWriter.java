/*
 * Takes packets from each agent model's outgoing queue and writes them to the proxy connection.
 * About every 10 ms, run visits every registered AgentService and takes at most one packet per
 * model through getCommandForSend. Each packet is stamped with that service's map key and written
 * as cp866 JSON, with no separator between packets. A failed write clears active, which the owning
 * transport polls so it can shut down both directions.
 */
package ru.vallera.agent.agentDataTransfer.comProxyTransport;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.ComPacket;
import ru.vallera.agent.agentMain.CommonResources;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;

public class ComProxyIpTrafficWriter extends Thread {

	protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());

	private Socket socket;

	private DataOutputStream bos;
	private volatile boolean active = true;

	private Gson gson = new GsonBuilder().setPrettyPrinting().setLenient().create();
	private String encoding = "cp866";

	public ComProxyIpTrafficWriter(Socket socket) throws IOException {
		this.socket = socket;
		bos = new DataOutputStream(socket.getOutputStream());
		active = true;
	}

	@Override
	public void run() {
		try {
			while (!Thread.interrupted()) {
				try {
					ComPacket result = null;

					for (Map.Entry<Integer, AgentService> entry : CommonResources.getInstance().entrySetAgentService()) {
						// The map key is the instance number. A model with nothing queued yields
						// null and is skipped on this pass.
						if ((result = getCommandForSend(entry.getValue().getModel(), entry.getKey())) != null) {
							send(bos, result);
						}
					}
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
		LOG.info("ComProxyIpTrafficWriter finished");
	}

	private void send(OutputStream out, ComPacket packet) throws IOException {

		try {

			String jsonPacket = gson.toJson(packet);
			LOG.debug("Send json data <-- {}", jsonPacket);
			// cp866 is a single-byte charset, so each character of the JSON becomes exactly one
			// byte.
			out.write(jsonPacket.getBytes(encoding));

			out.flush();

			LOG.info("Send data <{}> <-- {}", packet.getRecipientNumber(), packet);

		} catch (IOException eio) {
			LOG.error("SocketReader error {}", eio.getMessage());
			// The interrupt flag makes the run loop stop, at the latest at its next Thread.sleep,
			// and its finally then closes the socket.
			Thread.currentThread().interrupt();
			closeStream();
			active = false;
		}
	}

	private ComPacket getCommandForSend(AgentModel model, int instanceNumber) {
		ComPacket packet = null;
		// The recipient number is overwritten with the instance number, so the packet carries the
		// number of the service that queued it.
		if ((packet = model.getPacketToComProxy()) != null) {
			packet.setRecipientNumber(instanceNumber);
			return packet;
		}
		return null;
	}

	public boolean isActive() {
		return active;
	}

	private void closeStream() {
		if (bos != null) {
			try {
				bos.close();
				bos = null;
				LOG.info("OutputSocketStream closed ");
			} catch (IOException e) {
				LOG.error("Error input stream error{}", e.getMessage());
			}
		}
	}

}
