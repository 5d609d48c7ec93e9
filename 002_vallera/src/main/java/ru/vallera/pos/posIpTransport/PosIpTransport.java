/*
 * Owns the reader and writer threads for one accepted socket and supervises them. run starts both,
 * then every 100 ms checks their active flags. When either has gone inactive it interrupts both
 * and clears its own active flag, which IpTrafficServer polls before closing the connection. When
 * this thread is interrupted, the finally block stops both workers and closes the socket.
 */
package ru.vallera.pos.posIpTransport;

import java.io.IOException;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosIpTransport implements Runnable {
	protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());

	private Socket socket;
	private volatile boolean active = true;
	private IpTrafficReader ipTrafficReader;
	private IpTrafficWriter ipTrafficWriter;

	public PosIpTransport(Socket socket) throws IOException {
		this.socket = socket;
		ipTrafficReader = new IpTrafficReader(socket);
		ipTrafficWriter = new IpTrafficWriter(socket);
		active = true;
	}

	@Override
	public void run() {
		try {
			active = true;
			ipTrafficReader.start();
			ipTrafficWriter.start();
			while (!Thread.interrupted()) {
				// A worker that is already interrupted is skipped, so stopThreads is not called
				// again for it on later passes while it shuts down.
				if (!ipTrafficReader.isInterrupted()) {
					if (!ipTrafficReader.isActive()) {
						stopThreads();
					}
				}
				if (!ipTrafficWriter.isInterrupted()) {
					if (!ipTrafficWriter.isActive()) {
						stopThreads();
					}
				}
				Thread.sleep(100);
			}
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			LOG.error("Error {}", e);
		} finally {
			try {
				stopThreads();
				socket.close();
			} catch (Exception e) {
				LOG.error("Error {}", e);
			}
		}
		LOG.info("PosIpTransport finished");
	}

	private void stopThreads() {
		active = false;
		ipTrafficReader.interrupt();
		ipTrafficWriter.interrupt();
		LOG.info("Stop reader and writer threads");
	}

	public boolean isActive() {
		return active;
	}
}
