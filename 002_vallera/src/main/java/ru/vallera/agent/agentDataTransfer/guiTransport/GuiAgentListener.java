/*
 * Runs one accepted GUI connection as three tasks on a shared pool. A writer drains the outgoing
 * queue of GuiAgentTrafficHolder onto the socket, a reader splits incoming bytes into commands for
 * the incoming queue, and a third thread parses those commands. The tasks never call each other
 * and meet only through those two singleton queues. stopClient interrupts the pool, which ends all
 * three loops, and closes the socket. It must follow startClient, because the pool field is set
 * only there.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuiAgentListener {

	private static final Logger LOG = LoggerFactory.getLogger(GuiAgentListener.class);

	private Socket socket;

	private ScheduledExecutorService pool;

	private GuiSocketReader guiSocketReader;

	private GuiSocketWriter guiSocketWriter;

	private GuiAgentListenerThread guiAgentListenerThread;

	public GuiAgentListener(Socket socket) {
		this.socket =  socket;
	}

	public void startClient() {
		try {
			// Threads are named "Proxy-Internal-Pool-Executor_" plus a counter starting at 0, so
			// the first thread gets the suffix _0.
			pool = Executors.newScheduledThreadPool(10, new ThreadFactory() {
				private AtomicInteger threadIndex = new AtomicInteger(0);

				@Override
				public Thread newThread(Runnable r) {
					String nameCommon = "Proxy-Internal-Pool-Executor_" + threadIndex.getAndIncrement();
					if (r instanceof Thread) {
						Thread thread = (Thread) r;
						thread.setName(nameCommon + "_" + r.getClass().getName());
						return thread;
					}
					return new Thread(r, nameCommon);
				}
			});

			guiSocketReader = new GuiSocketReader(socket);
			guiSocketWriter = new GuiSocketWriter(socket);
			guiAgentListenerThread = new GuiAgentListenerThread();

			pool.execute(guiSocketWriter);
			pool.execute(guiSocketReader);
			pool.execute(guiAgentListenerThread);

			LOG.debug("Start GuiAgentListener");

		} catch (Exception ex) {
			LOG.error("Start Client error", ex);
		}
	}

	public void stopClient() {
		LOG.info("Stop thread");
		pool.shutdownNow();
		try {
			socket.close();
		} catch (IOException e) {
			LOG.error("Stop thread", e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				LOG.error("Finished stopMonitor Client", e);
			}
			LOG.info("Finished thread");
		}
	}

}
