/*
 * Holds the state of one numbered printer connection. Paired queues carry ComPackets between the
 * agent and ComProxy, split into agent-command and service traffic. Alongside them sit a request
 * queue, a per-class cache of the last API request, and status flags. A command round trip goes
 * through sendCommandToComProxy, which takes the lock, builds a packet with a cyclic id and queues
 * it. It continues in getDataFromComProxy with that id, which polls the reply queue, releases the
 * lock and parses the answer. Service packets R1 and R2 switch the connected flag instead of being
 * queued.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentMain.ConfigDataHolder;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CommonRequest;
import ru.vallera.agent.api.apiData.CommandAnswerPacket;
import ru.vallera.agent.api.apiData.KKTErrorCode;
import ru.vallera.agent.api.apiUtils.PacketParser;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.v1.registration_report.RegistrationReport;

public class AgentModel {

    /**
     * The 44-character limit applies to names always, and to addresses unless the firmware check
     * in getMaxAddressLineLength passes.
     */
    private static final int MAX_HEADER_LINE_LENGTH = 44;
    private static final int EXTENDED_MAX_ADDRESS_LINE_LENGTH = 57;
    private static final SemVersion EXTENDED_ADDRESS_LINE_FW = new SemVersion(565, 0, 15);

    protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());
    private BlockingQueue<ComPacket> fromPrinterAgentCmdQueue;
    private BlockingQueue<ComPacket> toPrinterAgentCmdQueue;

    private BlockingQueue<ComPacket> fromPrinterServiceCmdQueue;
    private BlockingQueue<ComPacket> toPrinterServiceCmdQueue;

    private BlockingQueue<CommonRequest> requestDataQueue;

    /**
     * Keyed by the concrete class of each stored request, so a later request of the same class
     * replaces the earlier one.
     */
    private ConcurrentHashMap<Class, BaseApiMethod> lastRequestMap;

    private AtomicInteger guiCommandIdCounter;

    /**
     * Packet ids cycle upward from this value; see getNewPacketId.
     */
    private static final int INIT_COUNTER_VALUE = 25;

    private volatile boolean readTaskFiles;
    private volatile int agentPacketId;
    private volatile boolean printerConnected;
    private volatile boolean isNeedHandshake;
    /**
     * Milliseconds that getDataFromComProxy keeps polling for a matching reply.
     */
    private final int commandResponseTimeOut;
    /**
     * Taken in sendCommandToComProxy and released in getDataFromComProxy, so across threads only
     * one command and its reply are in flight at a time.
     */
    private Lock lock;
    /**
     * Starts false; UpdaterStarter clears it on every agent service's model when it launches the
     * updater.
     */
    private AtomicBoolean modelReady;
    private OfdTimers ofdTimers;
    private RegistrationReport registrationReport;
    private SemVersion currentKktFwVersion;
    private final int instanceNumber;
    private volatile String currentPhysicalPort;
    private String currentUIID;

    public static AgentModel createAgentModel(int instanceNumber) {
        return new AgentModel(instanceNumber);
    }

    private AgentModel(int instanceNumber) {
        this.currentPhysicalPort = "";
        this.currentUIID = "";
        readTaskFiles = false;
        agentPacketId = INIT_COUNTER_VALUE;

        printerConnected = false;

        isNeedHandshake = true;

        commandResponseTimeOut = 8000;
        lock = new ReentrantLock();

        fromPrinterAgentCmdQueue = new LinkedBlockingQueue<>();
        toPrinterAgentCmdQueue = new LinkedBlockingQueue<>();

        fromPrinterServiceCmdQueue = new LinkedBlockingQueue<>();
        toPrinterServiceCmdQueue = new LinkedBlockingQueue<>();

        requestDataQueue = new LinkedBlockingQueue<>();

        lastRequestMap = new ConcurrentHashMap<>();

        this.modelReady = new AtomicBoolean(false);
        guiCommandIdCounter = new AtomicInteger(0);

        this.ofdTimers = new OfdTimers();
        registrationReport = null;

        currentKktFwVersion = new SemVersion(0);

        this.instanceNumber = instanceNumber;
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

    /**
     * Stored under the runtime class rather than T, so a subclass instance is found only by its
     * own class.
     */
    public <T extends BaseApiMethod> void addLastRequestDataToMemory(T apiMethod) {
        lastRequestMap.put(apiMethod.getClass(), apiMethod);
    }

    /**
     * Returns null when no request of exactly that class has been stored.
     */
    public <T extends Class<? extends BaseApiMethod>> BaseApiMethod getLastRequestDataFromMemory(T apiMethod) {
        return lastRequestMap.get(apiMethod);
    }

    /**
     * R1 and R2 only change the connected flag and never reach the queue. Any other packet is
     * queued unless the queue already holds one equal to it, in which case it is dropped with a
     * log line.
     */
    public void addServicePacketToAgent(ComPacket packet) {
        if (packet.getPacketCommand().equals(AgentServiceCommands.STOP_AGENT_TECH_PROCESS)) {
            setPrinterConnected(false);
            LOG.info("Printer <{}> is disconnected", instanceNumber);
        } else if (packet.getPacketCommand().equals(AgentServiceCommands.START_AGENT_TECH_PROCESS)) {
            setPrinterConnected(true);
            LOG.info("Printer <{}> is connected", instanceNumber);
        } else {
            if (!fromPrinterServiceCmdQueue.contains(packet)) {
                fromPrinterServiceCmdQueue.add(packet);
            } else LOG.info("Skip command {} from FR - packet is already exist in model <{}> ", packet, instanceNumber);
        }
    }

    public BlockingQueue<CommonRequest> getRequestQueue() {
        return requestDataQueue;
    }

    public void addRequestToQueue(CommonRequest request) {
        requestDataQueue.add(request);
    }

    /**
     * Non-blocking: returns null when no service packet is waiting, and the other get methods
     * below behave the same way on an empty queue.
     */
    public ComPacket getServicePacketToAgent() {
        return fromPrinterServiceCmdQueue.poll();
    }

    public void addServicePacketToComProxy(ComPacket sv) {
        toPrinterServiceCmdQueue.add(sv);
    }

    public ComPacket getServicePacketToComProxy() {
        return toPrinterServiceCmdQueue.poll();
    }

    public void addPacketToAgent(ComPacket packet) {
        fromPrinterAgentCmdQueue.add(packet);
    }

    public ComPacket getPacketToAgent() {
        return fromPrinterAgentCmdQueue.poll();
    }

    public void addPacketToComProxy(ComPacket packet) {
        toPrinterAgentCmdQueue.add(packet);
    }

    public ComPacket getPacketToComProxy() {
        return toPrinterAgentCmdQueue.poll();
    }

    public synchronized boolean isReady() {
        return this.modelReady.get();
    }

    public void setModelReady(boolean modelReady) {
        this.modelReady.set(modelReady);
    }

    /**
     * The reset check comes before the increment, so values run from 1 to 101: at 100 the call
     * returns 101, and the next call resets to 0 and returns 1.
     */
    public int getId() {
        if (guiCommandIdCounter.get() > 100) {
            guiCommandIdCounter.set(0);
        }
        return guiCommandIdCounter.incrementAndGet();
    }

    public SemVersion getCurrentKktFwVersion() {
        return currentKktFwVersion;
    }

    public void setCurrentKktFwVersion(SemVersion currentKktFwVersion) {
        this.currentKktFwVersion = currentKktFwVersion;
    }

    /**
     * Needs the major version equal to 565 and minor.patch at or above 0.15. Example: 565.0.20 and
     * 565.1.0 give 57, while 565.0.14 and 566.0.0 give 44.
     */
    public int getMaxAddressLineLength() {
        if (currentKktFwVersion.getMajor() == EXTENDED_ADDRESS_LINE_FW.getMajor() &&
                (currentKktFwVersion.getMinor() > EXTENDED_ADDRESS_LINE_FW.getMinor() ||
                currentKktFwVersion.getMinor() == EXTENDED_ADDRESS_LINE_FW.getMinor() &&
                currentKktFwVersion.getPatch() >= EXTENDED_ADDRESS_LINE_FW.getPatch())) {
            return EXTENDED_MAX_ADDRESS_LINE_LENGTH;
        }
        return MAX_HEADER_LINE_LENGTH;
    }

    public int getMaxNameLineLength() {
        return MAX_HEADER_LINE_LENGTH;
    }

    /**
     * Waits for the reply to a command sent by sendCommandToComProxy, with id and cmd being that
     * call's packet id and command code. It must run on the same thread, because it releases the
     * lock that call left held.
     */
    public CommandAnswerPacket getDataFromComProxy(int id, String cmd) throws Exception {
        String[] result = null;
        ComPacket comPacket = null;
        boolean correctPacket = false;
        try {
            long startTime = System.currentTimeMillis();
            // Drains the reply queue every 20 ms for up to commandResponseTimeOut. Packets with a
            // different id or command are taken off and discarded.
            while (startTime + commandResponseTimeOut > System.currentTimeMillis()) {
                while ((comPacket = getPacketToAgent()) != null) {
                    if (comPacket.getPacketId() == id && comPacket.getPacketCommand().equals(cmd)) {
                        correctPacket = true;
                        break;
                    }
                }
                if (correctPacket) {
                    break;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                }
            }
            // Released as soon as polling ends, matched or not, so other threads can send while
            // this reply is parsed.
            lock.unlock();

            // After a timeout comPacket is null, because the inner loop stops early only on a
            // match, so the exception branch is taken.
            if (comPacket != null) {
                // The body is decoded as cp866 before PacketParser splits it into fields.
                PacketParser packetParser = new PacketParser(new String(comPacket.getPacketBody(), "cp866"));
                result = new String[packetParser.getCountValue()];
                LOG.debug("Parse count of values : {}", packetParser.getCountValue());
                LOG.debug("Parse Data: {}", packetParser.getDataBuffer());
                for (int i = 0; i < packetParser.getCountValue(); i++) {
                    result[i] = packetParser.getStringValue(i);
                    LOG.debug("Parse field {} : {}", i, packetParser.getStringValue(i));
                }
                String errorCode = comPacket.getErrorCodeValue();
                // Any code other than "00" returns a two-element array of the code and its message
                // with the error flag true, and the parsed fields are dropped.
                if (!errorCode.equals("00")) {
                    return new CommandAnswerPacket(new String[]{errorCode, KKTErrorCode.getErrorMsg(errorCode)}, true);
                }
                return new CommandAnswerPacket(result, false);
            } else {
                LOG.error("Wrong data or not response from ComProxy");
                throw new Exception("Wrong data or not response from ComProxy");
            }
        } finally {
            // Covers exits before the unlock above; any exception from unlocking here, such as
            // when the lock was already released, is ignored.
            try {
                lock.unlock();
            } catch (Exception ex) {
            }
        }
    }

    public boolean isReadTaskFiles() {
        return readTaskFiles;
    }

    public boolean isPrinterConnected() {
        return printerConnected;
    }

    public void setPrinterConnected(boolean printerConnected) {
        this.printerConnected = printerConnected;
    }

    public boolean isNeedHandshake() {
        return isNeedHandshake;
    }

    public void setNeedHandshake(boolean needHandshake) {
        isNeedHandshake = needHandshake;
    }

    public void setReadTaskFiles(boolean value) {
        readTaskFiles = value;
    }

    public String getPhysicalPortName() {
        return getParamFromComProxyConfig("physical_port");
    }

    /**
     * Leaves the lock held on success, so a getDataFromComProxy call with the returned id must
     * follow. Other exceptions after locking release the lock here, but an
     * UnsupportedEncodingException is only logged and the lock stays held. The id is returned even
     * when no packet was queued.
     */
    public int sendCommandToComProxy(String cmd, String data) {
        byte[] arrayToPhysical;
        int agentPacketId = getNewPacketId();

        try {
            lock.lock();
            try {
                arrayToPhysical = ComUtils.makePiritRequestCommand(agentPacketId, cmd, data);
                // The id fits in a byte because getNewPacketId keeps it within 25..31.
                ComPacket packet = new ComPacket(arrayToPhysical, ComPacket.STATUS.PACKET, (byte) agentPacketId, cmd);
                addPacketToComProxy(packet);
            } catch (UnsupportedEncodingException e) {
                LOG.debug("Error {}", e);
            }
        } catch (Exception e) {
            LOG.debug("Error {}", e);
            lock.unlock();
        }
        return agentPacketId;
    }

    /**
     * Starting from 25, returns 26 up to 31, then wraps: from 31 the increment reaches 32, which
     * resets to 25. From then on ids cycle through the seven values 25..31.
     */
    private synchronized int getNewPacketId() {
        agentPacketId++;
        if (agentPacketId > 31) {
            agentPacketId = INIT_COUNTER_VALUE;
        }
        return agentPacketId;
    }

    /**
     * Reads ComProxy.ini from the configured home path on every call and returns null when the
     * file is missing, cannot be read, or lacks the key.
     */
    private String getParamFromComProxyConfig(String valueName) {
        String homePathFile = ConfigDataHolder.getInstance().getConfig().getHomePath() + File.separator + "ComProxy.ini";
        Properties prop = new Properties();
        File file = new File(homePathFile);
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                prop.load(reader);
            } catch (IOException e) {
                return null;
            }
            return (String) prop.get(valueName);
        } else {
            return null;
        }
    }
}
