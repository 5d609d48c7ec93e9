package ru.vallera.agent.agentDataTransfer.guiTransport.protocol;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Cyclic id source: each incrementId call moves to the next value in 1..100, then wraps to 0.
 */
public class IdCounter {

	private AtomicInteger atomicInteger;
	
	public IdCounter() {
		atomicInteger = new AtomicInteger(0);
	}
	
	public int getId() {
		return atomicInteger.get();
	}
	
	public int incrementId() {
		atomicInteger.addAndGet(1);
		// The increment and the wrap-around check are separate atomic steps. At 100 the next call
		// reaches 101, resets it and returns 0.
		if (atomicInteger.get()>100) {
			atomicInteger.set(0);
		}
		return atomicInteger.get();
	}
	
}
