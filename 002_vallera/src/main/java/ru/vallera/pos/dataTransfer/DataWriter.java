/*
 * Background thread, started by its constructor, that sends queued byte arrays to a DataPort in
 * FIFO order, at most one array per sleepTime interval; writeData only enqueues.
 */
package ru.vallera.pos.dataTransfer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import ru.vallera.pos.dataPort.DataPort;

public class DataWriter extends Thread {
	
	private DataPort dataPort = null;
	private BlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<byte[]>();
	private long sleepTime = 10;
	
	private volatile boolean iterationSuccess = false;
	
	public DataWriter(DataPort dataPort, long sleepTime) {
		this.dataPort = dataPort;
		this.sleepTime = sleepTime;
		start();
	}
	
	public void writeData(byte[] data) {
		dataQueue.add(data);
	}
	
	public void writeData(byte data) {
		dataQueue.add(new byte[]{data});
	}
	
	public boolean isIterationSuccess() {
		return iterationSuccess;
	}
	
	@Override
	public void run() {
		while(!Thread.interrupted()) {
			try {
				byte[] dataPacket = dataQueue.poll();
				if(dataPacket != null) {
					// iterationSuccess is false only while a write is in progress or after a
					// failure; idle passes also set it to true.
					iterationSuccess = false;
					dataPort.writeBytes(dataPacket);
				}
				iterationSuccess = true;
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				iterationSuccess = false;
				Thread.currentThread().interrupt();
			}
		}
	}
	
}
