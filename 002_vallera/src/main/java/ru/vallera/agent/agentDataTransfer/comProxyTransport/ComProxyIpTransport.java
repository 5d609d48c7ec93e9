/*
 * Runs one proxy connection as a reader thread and a writer thread that share one socket, and
 * supervises both. run starts them and then checks their active flags every 100 ms; once either
 * goes inactive, this transport reports inactive and interrupts both. stopTransport interrupts
 * this thread, which ends the loop. The finally then interrupts both workers and closes the
 * socket, which also ends a read blocked in the reader.
 */
package ru.vallera.agent.agentDataTransfer.comProxyTransport;

import java.io.IOException;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComProxyIpTransport extends Thread {
	protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());

	private Socket socket;
	private volatile boolean active;
	private ComProxyIpTrafficReader agentIpTrafficReader;
	private ComProxyIpTrafficWriter agentIpTrafficWriter;

	public ComProxyIpTransport(Socket socket) throws IOException {
		this.socket = socket;

		agentIpTrafficReader = new ComProxyIpTrafficReader(socket);
		agentIpTrafficWriter = new ComProxyIpTrafficWriter(socket);

		active = true;
	}

	@Override
	public void run() {
		try {
			active = true;
			agentIpTrafficReader.start();
			agentIpTrafficWriter.start();
			while (!Thread.interrupted()) {

				// The isInterrupted check skips a worker whose interrupt is still pending, so it
				// is not interrupted again.
				if (!agentIpTrafficReader.isInterrupted() && !agentIpTrafficReader.isActive()) {
					active = false;
					agentIpTrafficReader.interrupt();
					agentIpTrafficWriter.interrupt();
				}
				if (!agentIpTrafficWriter.isInterrupted() && !agentIpTrafficWriter.isActive()) {
					active = false;
					agentIpTrafficWriter.interrupt();
					agentIpTrafficReader.interrupt();
				}

				Thread.sleep(100);
			}
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			LOG.error("Error {}", e);
		} finally {
			try {
				agentIpTrafficReader.interrupt();
				agentIpTrafficWriter.interrupt();
				socket.close();
			} catch (Exception e) {
				LOG.error("Error {}", e);
			}
		}
		LOG.info("ComProxyIpTransport finished");
	}

	public void stopTransport() {
		interrupt();
	}

	public boolean isActive() {
		return active;
	}

}
