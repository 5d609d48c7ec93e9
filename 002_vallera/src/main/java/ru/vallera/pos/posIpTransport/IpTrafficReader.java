/*
 * Reads bytes arriving on an accepted socket on its own thread, re-encodes each chunk from cp866
 * to UTF-8 and appends it to the VirtualPrinterModel readed-data list. PosIpTransport starts it
 * together with an IpTrafficWriter on the same socket and polls isActive. A read error or end of
 * stream clears that flag and interrupts this thread, after which run closes the stream and the
 * socket.
 */
package ru.vallera.pos.posIpTransport;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.pos.VirtualPrinterModel;

public class IpTrafficReader extends Thread {
	protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());

	private Socket socket;
	private BufferedInputStream bis;
	private volatile boolean active = true;

	char[] charData = new char[4096];
	byte[] byteData = new byte[4096];
	/**
	 * Each read fills at most these 4096 bytes, so a longer incoming message reaches the list as
	 * several separate entries.
	 */
	byte[] tmpByteData = new byte[4096];
	int byteCount = 0;

	public IpTrafficReader(Socket s) throws IOException {
		socket = s;
		bis = new BufferedInputStream(socket.getInputStream());
		active = true;
	}

	@Override
	public void run() {
		try {
			while (!Thread.interrupted()) {
				readCashData(bis);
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
		LOG.info("IpTrafficReader finished");
	}

	private void readCashData(BufferedInputStream input) throws Exception {

		try {
			// read incoming massage from cash
			if ((byteCount = input.read(tmpByteData)) > 0) { // -1 if closed input
				// cp866 is a single-byte charset, so 10 bytes read become a 10-char String;
				// Cyrillic letters then take two bytes each in the UTF-8 result.
				byte[] tmp = new String(tmpByteData, 0, byteCount, "cp866").getBytes("utf8");
				sendReadedPacket(tmp);
				LOG.debug("read --> {}", new String(tmp));
			} else if (byteCount < 0) {
				throw new IOException("Socket close");
			}
		} catch (IOException eio) {
			LOG.error("Error {}", eio.getMessage());
			// The self-interrupt makes the Thread.sleep in run throw at once, so the loop ends and
			// the finally block closes the socket, while active false lets PosIpTransport stop the
			// writer too.
			Thread.currentThread().interrupt();
			closeStream();
			active = false;
		}

	}

	private void sendReadedPacket(byte[] result) {
		VirtualPrinterModel.getInstance().getReadedDataList().add(result);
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
