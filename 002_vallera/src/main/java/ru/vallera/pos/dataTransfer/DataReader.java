/*
 * Background thread, started by its constructor, that moves incoming bytes from a DataPort into an
 * unbounded queue, one byte per step as a hex string. Consumers poll getNextDataPacket, which
 * returns null when nothing is queued.
 */
package ru.vallera.pos.dataTransfer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import ru.vallera.pos.dataPort.DataPort;

public class DataReader extends Thread {
	
	private DataPort dataPort = null;
	private BlockingQueue<String> dataQueue = new LinkedBlockingQueue<String>();
	private long sleepTime = 100;
	
	private volatile boolean iterationSuccess = false;
	
	public DataReader(DataPort dataPort, long sleepTime) {
		this.dataPort = dataPort;
		this.sleepTime = sleepTime;
		start();
	}
	
	public String getNextDataPacket() {
		return dataQueue.poll();
	}
	
	public boolean isIterationSuccess() {
		return iterationSuccess;
	}
	
	public boolean isEmpty() {
		return dataQueue.isEmpty();
	}
	
	@Override
	public void run() {
		while(!Thread.interrupted()) {
			try {
				iterationSuccess = false;
				// The sleep follows only a successful read, so an idle port is checked again
				// without a pause.
				if (dataPort.getInputBufferBytesCount() > 0) {
					String nextDataPacket = dataPort.readHexString(1);
					iterationSuccess = true;
					if (nextDataPacket != null) {
						dataQueue.add(nextDataPacket);
					}
					Thread.sleep(sleepTime);
				}
			} catch (Exception e) {
				iterationSuccess = false;
				// Setting the interrupt flag again ends the loop at its next check; this also
				// covers an interrupt during sleep, which clears the flag when it throws.
				Thread.currentThread().interrupt();
			}
		}
	}
	
}
