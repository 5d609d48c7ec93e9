/*
 * Writes outgoing data for one accepted socket on its own thread: each pass of run takes at most
 * one raw packet and one ResponseCommand answer from the VirtualPrinterModel queues and sends each
 * through a cp866 writer. It shares the socket with IpTrafficReader under PosIpTransport, which
 * watches isActive. A failed write clears that flag and interrupts this thread, so the loop ends
 * and the finally block closes the stream and the socket.
 */
package ru.vallera.pos.posIpTransport;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.pos.ByteArrayLog;
import ru.vallera.pos.VirtualPrinterModel;
import ru.vallera.pos.commands.ResponseCommand;

/**
 * Polls the VirtualPrinterModel send queues every 10 ms and writes each packet, and each queued
 * command's answer, to the socket.
 */
public class IpTrafficWriter extends Thread {
	protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());

	private Socket socket;
	private BufferedWriter bos;
	private volatile boolean active = true;

	public IpTrafficWriter(Socket s) throws IOException {
		socket = s;
		// Using cp866 here as well as in send turns each packet byte into one char and back into
		// the same single byte on the wire.
		bos = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "cp866"));
		active = true;
	}

	@Override
	public void run() {
		try {
			byte[] packet;
			ResponseCommand command;
			while (!Thread.interrupted()) {
				// With one item per queue per pass and a sleep of at least 10 ms, each queue
				// drains at no more than about 100 items a second.
				if ((packet = VirtualPrinterModel.getInstance().getDataToSendList().poll()) != null) {
					send(bos, packet);
				}
				if ((command = VirtualPrinterModel.getInstance().getResponseCommandListToTransmit().poll()) != null) {
					command.setId(command.getId());
					send(bos, command.getResponceData());
				}
				Thread.sleep(10);
			}
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			LOG.error("Error {}", e);
		} finally {
			try {
				closeStream();
				socket.close();
			} catch (Exception e) {
				LOG.error("Error {}", e);
			}
		}
		LOG.info("IpTrafficWriter finished");
	}

	private void send(BufferedWriter out, byte[] packet) throws IOException {
		try {
			out.write(new String(packet, "cp866"));
			// Flushing after every packet sends short answers at once instead of leaving them in
			// the BufferedWriter until its buffer fills.
			out.flush();
			LOG.info("send <-- {}", new ByteArrayLog(packet));
		} catch (IOException eio) {
			LOG.error("SocketReader error {}", eio);
			Thread.currentThread().interrupt();
			closeStream();
			active = false;
		}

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
