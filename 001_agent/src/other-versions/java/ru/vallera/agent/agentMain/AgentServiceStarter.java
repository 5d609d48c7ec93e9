/*
 * Starts the agent as a process-wide singleton. Each entry point sets the static homePath first,
 * because the singleton's field initializer builds AgentServiceConfig from it at the first
 * getInstance call, and later path changes do not reach that config. start runs init, which
 * configures logging and URLs, registers one AgentService per printer in CommonResources and takes
 * the ComProxy pool. It then schedules three periodic workers on that pool.
 */
package ru.vallera.agent.agentMain;

import java.util.concurrent.TimeUnit;

import org.comproxy.ComProxyApi;
import org.comproxy.ComProxyApiHolder;
import org.comproxy.tcp.InternalExecutorApi;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentMain.logConfig.LogConfig;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.agentMain.techProcessThreads.RequestPerformerThread;
import ru.vallera.agent.agentMain.techProcessThreads.TaskPerformerThread;
import ru.vallera.agent.taskHandlers.UpdateProcessThread;

public class AgentServiceStarter {
    private static final Logger LOG = LoggerFactory.getLogger(AgentServiceStarter.class);

    private TaskPerformerThread taskPerformerThread;
    private UpdateProcessThread updateProcessThread;
    private RequestPerformerThread requestPerformerThread;


    private static volatile AgentServiceStarter instance;
    private static String homePath = "";
    /**
     * Evaluated when the singleton is constructed; with homePath still "" the path becomes the
     * separator followed by AgentService.ini.
     */
    private AgentServiceConfig serviceConfig = new AgentServiceConfig(homePath);

    private InternalExecutorApi pool;

    private AgentServiceStarter() {
        this(false);
    }

    private AgentServiceStarter(boolean local) {
    }

    public static synchronized AgentServiceStarter getInstance(boolean local) {
        if (instance == null) {
            instance = new AgentServiceStarter(local);
        }
        return instance;
    }

    public static synchronized AgentServiceStarter getInstance(){
        return getInstance(false);
    }

    /**
     * The port lookup for instance 1 throws when ComProxy.ini exists but physical_port is empty,
     * which aborts init and start before any worker is scheduled.
     */
    private void init() throws Exception {
        LogConfig.configureLogger(serviceConfig.getLogLevel(),
                serviceConfig.getMaxDayIndex(), serviceConfig.getCreateZip(), homePath);


        ConfigDataHolder.getInstance().init(serviceConfig);
        serviceConfig = ConfigDataHolder.getInstance().getConfig();

        int instanceNumber = 1;
        AgentService agentService = createAgentService(instanceNumber);
        agentService.getModel().setCurrentPhysicalPort(serviceConfig.getPhysicalPortNamePrinterOne());
        CommonResources.getInstance().putAgentService(instanceNumber, agentService);



        // Only instance 1 gets the fake UUID, because it is set before instance 2 is created.
        if (serviceConfig.getFakeUuid() != null) {
            LOG.warn("Fake UUID {} is used", serviceConfig.getFakeUuid());
            agentService.getModel().setFakeUuid(serviceConfig.getFakeUuid());
        }

        // Instance 2 is created only when ComProxy.ini names physical_port2, and it takes that
        // port.
        if(serviceConfig.isTwoFrMode() == true) {
            instanceNumber = 2;
            agentService = createAgentService(instanceNumber);
            agentService.getModel().setCurrentPhysicalPort(serviceConfig.getPhysicalPortNamePrinterTwo());
            CommonResources.getInstance().putAgentService(instanceNumber, agentService);
        }




        // start schedules on this pool, so init has to finish first.
        pool = ComProxyApiHolder.getPool();
    }

    /**
     * Each service gets its own model, registered as a listener on the shared ComProxy API under
     * its instance number.
     */
    private AgentService createAgentService(int instanceNumber) {
        ComProxyApi api = ComProxyApiHolder.getApi();
        AgentModel agentModel = AgentModel.createAgentModel(instanceNumber, api);
        api.addListener(agentModel, instanceNumber);
        return new AgentService().setModel(agentModel);
    }



    /**
     * The first argument, when given, is the home directory; otherwise the working directory is
     * used.
     */
    public static void main(String[] args) throws Exception {
        if(args.length > 0){
            homePath = args[0];
        }else{
            homePath = System.getProperty("user.dir");
        }
        getInstance().start();
    }

    public static void startProcess(String extHomePath){
        homePath = extHomePath;
        try {
            getInstance().start();
        } catch (Exception e) {
            LOG.error("startProcess error", e);
        }
    }


    /**
     * Same steps as startProcess; only the logged message differs.
     */
    public static void startLocalProcess(String extHomePath) {
        homePath = extHomePath;
        try {
            getInstance().start();
        } catch (Exception e) {
            LOG.error("startLocalProcess error", e);
        }
    }




    /**
     * init has to run first, because it assigns pool and the final serviceConfig that the log
     * lines below print.
     */
    public void start() throws Exception {

        init();

        LOG.info("Start Agent Service version : {}", Version.getVersion());
        LOG.info("Java version : {}", System.getProperty("java.version"));
        LOG.info("Path {}", homePath);
        LOG.info("Configuration:\n{}", serviceConfig.toString());

        taskPerformerThread = new TaskPerformerThread();
        requestPerformerThread = new RequestPerformerThread();
        updateProcessThread = new UpdateProcessThread();

        // The workers are named taskPerformer, updateProcess and requestPerformer; the first and
        // last are passed 1000 ms, the update worker 5 s.
        pool.scheduleWithFixedDelay(taskPerformerThread, 1_000, TimeUnit.MILLISECONDS, "taskPerformer");
        pool.scheduleWithFixedDelay(updateProcessThread, 5, TimeUnit.SECONDS, "updateProcess");
        pool.scheduleWithFixedDelay(requestPerformerThread, 1_000, TimeUnit.MILLISECONDS, "requestPerformer");

    }

    public void setServiceConfig(AgentServiceConfig serviceConfig) {
        this.serviceConfig = serviceConfig;
    }
}
