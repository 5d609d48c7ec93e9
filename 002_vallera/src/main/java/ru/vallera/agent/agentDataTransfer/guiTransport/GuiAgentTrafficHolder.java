/*
 * Process-wide pair of unbounded queues that joins the socket threads. The reader adds to the
 * incoming queue and the command thread polls it, while producers add outgoing strings that the
 * writer polls. Both poll methods return null on an empty queue instead of blocking.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuiAgentTrafficHolder {
	protected final Logger LOG = LoggerFactory.getLogger(getClass().getName());

	private BlockingQueue<String> tcpToSendQueue = new LinkedBlockingQueue<>();

	private BlockingQueue<String> tcpReadedQueue = new LinkedBlockingQueue<>();

	private GuiAgentTrafficHolder() {
	}

	/**
	 * The nested holder class creates the instance on the first getInstance call, and class
	 * initialisation makes that creation thread-safe.
	 */
	private static class SingletonHolder {
		private final static GuiAgentTrafficHolder instance = new GuiAgentTrafficHolder();
	}

	public static GuiAgentTrafficHolder getInstance() {
		return SingletonHolder.instance;
	}

	public void addReadedData(String data) {
		tcpReadedQueue.add(data);
	}

	public String getReadedData() {
		return tcpReadedQueue.poll();
	}

	public void addToSendData(String data) {
		// An outgoing string equal to one still queued is dropped, so adding "A" twice before the
		// writer polls sends it once.
		if (!tcpToSendQueue.contains(data)) {
			tcpToSendQueue.add(data);
			LOG.debug("add : " + data);
		}
	}

	public void clearGuiDataToSend() {
		tcpToSendQueue.clear();
	}

	public boolean isEmpty() {
		return tcpToSendQueue.isEmpty();
	}

	public String getToSendData() {
		String data = tcpToSendQueue.poll();
		if (data != null) {
			LOG.debug("poll : " + data);
		}
		return data;
	}
}
