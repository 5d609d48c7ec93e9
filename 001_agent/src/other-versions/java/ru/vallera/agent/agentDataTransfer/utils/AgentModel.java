/*
 * Connects one agent instance to the printer through ComProxyApi and keeps that instance's state.
 * executeCommand holds a lock while sendCommandToComProxy builds and sends a request frame with a
 * rotating packet id. Replies arrive on the ComProxy side through onPacket, which queues them.
 * getDataFromComProxy then drains that queue until it finds the reply that matches the id and
 * command. The other listener callbacks queue service commands for whoever consumes
 * getFromPrinterServiceCmdQueue. The model also stores the last API request for each class, queued
 * registration requests, OFD timers and the firmware version, and that version decides the feature
 * checks and line lengths.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.comproxy.ComProxyApi;
import org.comproxy.ComProxyPacketListener;
import org.comproxy.tcp.AgentServiceCommands;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentMain.techProcessTasks.requests.RegistartionReportRequest;
import ru.vallera.agent.api.apiData.CommandAnswerPacket;
import ru.vallera.agent.api.apiData.KKTErrorCode;
import ru.vallera.agent.api.apiUtils.PacketParser;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.v1.registration_report.RegistrationReport;

public class AgentModel implements ComProxyPacketListener {
	
	/**
	 * Default line limit, used for name lines and for address lines on firmware that does not
	 * qualify for the longer limit.
	 */
	private static final int MAX_HEADER_LINE_LENGTH = 44;
	private static final int EXTENDED_MAX_ADDRESS_LINE_LENGTH = 57;
	private static final SemVersion EXTENDED_ADDRESS_LINE_FW = new SemVersion(565, 0, 15);
	
	protected final Logger LOG =LoggerFactory.getLogger(this.getClass().getName());
	
	private final ComProxyApi api;
	
	/**
	 * Filled by onPacket and drained only by getDataFromComProxy, which discards any packet it
	 * takes that does not match the pending request.
	 */
	private BlockingQueue<ComProxyPacket> fromPrinterAgentCmdQueue = new LinkedBlockingQueue<>();
	/**
	 * Holds pending service commands; addServicePacketToAgent keeps an identical command from
	 * being queued twice.
	 */
	private BlockingQueue<AgentServiceCommands> fromPrinterServiceCmdQueue = new LinkedBlockingQueue<>();
	private BlockingQueue<RegistartionReportRequest> requestDataQueue = new LinkedBlockingQueue<>();
	/**
	 * Keyed by the concrete request class, so each API method type keeps only its most recent
	 * instance.
	 */
	private ConcurrentHashMap<Class, BaseApiMethod > lastRequestMap = new ConcurrentHashMap<>();

	/**
	 * Starting value of the packet id counter; getNewPacketId increments before returning, so the
	 * first id sent is 26.
	 */
	private final static int INIT_COUNTER_VALUE = 25;
	
	private volatile int agentPacketId = INIT_COUNTER_VALUE;
	
	private volatile boolean printerConnected = false;
	private volatile boolean isNeedHandshake = true;
	
	/**
	 * Total time in milliseconds to wait for one reply, counted across all polls rather than per
	 * packet.
	 */
	private final int commandResponseTimeOut = 8*1000;
	private final Lock lock = new ReentrantLock();

	private AtomicBoolean modelReady = new AtomicBoolean(false);
	
	/**
	 * Starts as an empty OfdTimers object, so getOfdTimers returns a non-null value until
	 * setOfdTimers replaces it.
	 */
	private OfdTimers ofdTimers = new OfdTimers();
	private RegistrationReport registrationReport = null;
	/**
	 * Major version 0 until setCurrentKktFwVersion is called, so neither the A4 check nor the
	 * service info check passes and both line limits are 44.
	 */
	private SemVersion currentKktFwVersion = new SemVersion(0);

	private final int instanceNumber;
	private volatile String currentPhysicalPort = "";
	private String currentUIID = "";
	private String fakeUuid;

	private AgentModel(int instanceNumber, ComProxyApi api) {
		this.instanceNumber = instanceNumber;
		this.api = api;
    }
	
	public static AgentModel createAgentModel(int instanceNumber, ComProxyApi api) {
		return new AgentModel(instanceNumber, api);
	}

	public int getInstanceNumber() {
		return instanceNumber;
	}

	public String getCurrentPhysicalPort() {
		return currentPhysicalPort;
	}
	public void setCurrentPhysicalPort(String currentPhysicalPort) {
			this.currentPhysicalPort = currentPhysicalPort;
	}

	public RegistrationReport getRegistrationReport() {
		return registrationReport;
	}

	public void setRegistrationReport(RegistrationReport registrationReport) {
		this.registrationReport = registrationReport;
	}
	public OfdTimers getOfdTimers() {
		return ofdTimers;
	}

	public void setOfdTimers(OfdTimers ofdTimers) {
		this.ofdTimers = ofdTimers;
	}

	public String getCurrentUIID() {
		return currentUIID;
	}

	public void setCurrentUIID(String currentUIID) {
		this.currentUIID = currentUIID;
	}
	public String getFakeUuid() {
		return fakeUuid;
	}

	public void setFakeUuid(String fakeUuid) {
		this.fakeUuid = fakeUuid;
	}
	
	public <T extends BaseApiMethod> void addLastRequestDataToMemory(T apiMethod) {
		// Stores under the runtime class, so getLastRequestDataFromMemory must be given that exact
		// class to find the entry.
		lastRequestMap.put(apiMethod.getClass(), apiMethod);
	}
	public <T extends Class<? extends BaseApiMethod>> BaseApiMethod getLastRequestDataFromMemory(T apiMethod) {
		return lastRequestMap.get(apiMethod);
		}
	
	public void clearCache() {
		lastRequestMap.clear();
}
	public void addServicePacketToAgent(AgentServiceCommands packet) {
		// Deduplicates pending commands: two onCountersChanged calls before a consumer takes the
		// first leave a single REQUEST_COUNTER_REPORT_DATA in the queue.
		if (!fromPrinterServiceCmdQueue.contains(packet)) {
			fromPrinterServiceCmdQueue.add(packet);
		}
	}

	public BlockingQueue<RegistartionReportRequest> getRequestQueue() {
		return requestDataQueue;
	}

	public void addRequestToQueue(RegistartionReportRequest request) {
		requestDataQueue.add(request);
		}
	
	public BlockingQueue<AgentServiceCommands> getFromPrinterServiceCmdQueue() {
		return fromPrinterServiceCmdQueue;
}

	public synchronized boolean isReady() {
		return modelReady.get();
	}

	public void setModelReady(boolean modelReady){
		this.modelReady.set(modelReady);
	}

	public void setCurrentKktFwVersion(SemVersion currentKktFwVersion) {
		this.currentKktFwVersion = currentKktFwVersion;
	}

	/**
	 * The ranges do not overlap: 600 and above supports A4, and 565 to 599 supports service info,
	 * so any one version passes at most one of the two checks.
	 */
	public boolean isA4CommandSupported() {
		return currentKktFwVersion.getMajor() >= 600;
	}

	public boolean isServiceInfoCommandSupported() {
		return currentKktFwVersion.getMajor() >= 565 && currentKktFwVersion.getMajor() < 600;
	}

	/**
	 * Only major 565 qualifies, from 565.0.15 on, so 565.0.15 and 565.1.0 give 57 while 600.0.0
	 * gives 44.
	 */
	public int getMaxAddressLineLength() {
		if (currentKktFwVersion.getMajor() == EXTENDED_ADDRESS_LINE_FW.getMajor()
				&& (currentKktFwVersion.getMinor() > EXTENDED_ADDRESS_LINE_FW.getMinor()
				|| currentKktFwVersion.getMinor() == EXTENDED_ADDRESS_LINE_FW.getMinor()
				&& currentKktFwVersion.getPatch() >= EXTENDED_ADDRESS_LINE_FW.getPatch())) {
			return EXTENDED_MAX_ADDRESS_LINE_LENGTH;
		}
		return MAX_HEADER_LINE_LENGTH;
	}

	public int getMaxNameLineLength() {
		return MAX_HEADER_LINE_LENGTH;
	}

	private AtomicLong lockCounter = new AtomicLong(); 
	/**
	 * Serialises commands, so only one caller waits on the reply queue at a time and no caller can
	 * consume another's reply.
	 */
	public CommandAnswerPacket executeCommand(String command, String data) throws Exception {
		// tryLock is attempted first only so that contention gets logged; after that the call
		// blocks until the lock is free and can be interrupted while waiting.
		if(!lock.tryLock()){
			LOG.warn("Already locked by {}", lockCounter.get());
			lock.lockInterruptibly();
		}
		try{
			LOG.trace("Locked by {}" , lockCounter.incrementAndGet());
			
			// The returned packet id is what the reply must carry to be accepted.
			int id = sendCommandToComProxy(command, data);
			CommandAnswerPacket packet = getDataFromComProxy(id, command);
			return packet;
		}finally{
			LOG.trace("Unlocked by {}", lockCounter.get());
			lock.unlock();
			}
	}
		
	/**
	 * Takes packets within the timeout until one carries the same packet id and command code as
	 * the request; stale packets are dropped. Without a match an exception is thrown. The body is
	 * decoded as cp866.
	 */
	private CommandAnswerPacket getDataFromComProxy(int id, String cmd) throws Exception {
		String[] result = null;
		// The deadline is fixed once, so packets discarded in the loop use up the same 8-second
		// budget.
		long end = System.currentTimeMillis() + commandResponseTimeOut;
		ComProxyPacket comPacket;
		do {
			// Math.max keeps the timeout from going negative; after the deadline, poll(0) still
			// returns packets already queued, so the loop stops at the first match or when the
			// queue is empty.
			comPacket = fromPrinterAgentCmdQueue.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
		} while (comPacket != null && !(comPacket.getPacketId() == id && comPacket.getPacketCommand().equals(cmd)));

		// The check is repeated because the loop also ends when poll times out and returns null.
		if (comPacket != null && comPacket.getPacketId() == id && comPacket.getPacketCommand().equals(cmd)) {
			PacketParser packetParser = new PacketParser(new String(comPacket.getPacketBody(), "cp866"));
			result = new String[packetParser.getCountValue()];
			LOG.debug("Parse count of values : {}", packetParser.getCountValue());
			LOG.debug("Parse Data: {}", packetParser.getDataBuffer());
			for (int i = 0; i < packetParser.getCountValue(); i++) {
				result[i] = packetParser.getStringValue(i);
				LOG.debug("Parse field {} : {}", i, packetParser.getStringValue(i));
			}
			String errorCode = comPacket.getErrorCodeValue();
			// "00" means success; any other code replaces the parsed fields with the code and its
			// message, and the answer is flagged as an error.
			if (!errorCode.equals("00")) {
				result = new String[]{errorCode, KKTErrorCode.getErrorMsg(errorCode)};

				return new CommandAnswerPacket(result, true);
			}
			return new CommandAnswerPacket(result, false);
			
		} else{
			LOG.error("Wrong data or not response from ComProxy");
			// Thrown on timeout, and also when every packet received before the deadline belonged
			// to another request.
			throw new Exception("Wrong data or not response from ComProxy");
		}
		
	}  
	
	public boolean isPrinterConnected() {
		// Asks the API for the live connection state of this instance on each call.
		return api.isPrinterConnected(instanceNumber);
	}
	
	public boolean isNeedHandshake() {
		return isNeedHandshake;
	}
	
	public void setNeedHandshake(boolean val) {
		isNeedHandshake = val;
	}
	
	
	private int sendCommandToComProxy(String cmdCode, String cmdText) throws Exception {		
		// Gets a fresh id before the frame is built, because the id is written into the frame and
		// is also needed to match the reply.
		int agentPacketId = getNewPacketId();
		try {
			byte[] arrayToPhysical = ComUtils.makePiritRequestCommand(agentPacketId, cmdCode, cmdText);
			ComProxyPacket packet = new ComProxyPacket(arrayToPhysical, agentPacketId, cmdCode);
			// Addresses the packet to this model's instance so that ComProxy can route it.
			packet.setRecipientNumber(instanceNumber);
			api.send(packet);
		} catch (Exception e) {
			// Logs and rethrows, so executeCommand releases the lock in its finally block and
			// passes the failure to its caller.
			LOG.error("Error {}", e);
			throw e;
		}
		return agentPacketId;
	}
	
	private int getNewPacketId() {
		// Ids cycle as 26…31, then 25, 26 and so on, because on overflow the counter is reset to
		// 25 and that value is returned.
		agentPacketId++;
		if (agentPacketId > 31) {
			agentPacketId = INIT_COUNTER_VALUE;
		}
		return agentPacketId;
	}

	@Override
	public void onCountersChanged() {
		// Asks the service consumer for a counter report; repeated notifications collapse into one
		// pending command.
		addServicePacketToAgent(AgentServiceCommands.REQUEST_COUNTER_REPORT_DATA);
	}

	@Override
	public void onCashInfoChanged() {
		addServicePacketToAgent(AgentServiceCommands.REQUEST_CASH_INFO_REPORT_DATA);
	}

	@Override
	public void onReconnect() {
		addServicePacketToAgent(AgentServiceCommands.ON_RECONNECT);
	}
	
	@Override
	public void onPacket(ComProxyPacket packet) {
		LOG.debug(" --> Read packet to cmd queue for Agent {} : {}", packet.getRecipientNumber(), packet);
		// Every packet is queued with no filtering; matching on id and command happens in
		// getDataFromComProxy.
		fromPrinterAgentCmdQueue.add(packet);
	}

}
