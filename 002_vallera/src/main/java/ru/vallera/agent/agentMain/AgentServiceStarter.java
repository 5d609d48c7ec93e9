/*
 * Boots the agent process. main or startProcess sets the static homePath, and getInstance then
 * builds the singleton. Its constructor points java.class.path at the jars under homePath/libs and
 * loads AgentServiceConfig from that path. start calls init, which forces a UTF-8 default charset,
 * configures logging, hands the config to ConfigDataHolder, registers one or two AgentService
 * objects in CommonResources, and builds the worker Runnables plus a ten-thread scheduled pool.
 * start then submits workers according to config flags and adds a shutdown hook that calls stop.
 * homePath must be set before the first getInstance call, because only the constructor reads it
 * for class path and config.
 */
package ru.vallera.agent.agentMain;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.comProxyTransport.ComProxyTcpDataThread;
import ru.vallera.agent.agentDataTransfer.guiTransport.GuiAgentMonitorThread;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentMain.logConfig.LogConfig;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.agentMain.techProcessThreads.RequestPerformerThread;
import ru.vallera.agent.agentMain.techProcessThreads.TaskPerformerThread;
import ru.vallera.agent.taskHandlers.UpdateProcessThread;

/**
 *
 * Agent Service Starter
 *
 */
public class AgentServiceStarter {

	private static final Logger LOG = LoggerFactory.getLogger(AgentServiceStarter.class);

	/**
	 * Worker Runnables built in init and run on the pool by start; they are null until init has
	 * run.
	 */
	private GuiAgentMonitorThread guiAgentMonitorThread;
	private TaskPerformerThread taskPerformerThread;
	private UpdateProcessThread updateProcessThread;
	private RequestPerformerThread requestPerformerThread;
	private ComProxyTcpDataThread comProxyDataTCPThread;

	/**
	 * Model of service instance 1, kept so getAgentModelInstanceOne can return it without a
	 * CommonResources lookup.
	 */
	private AgentModel agentModelInstanceOne;

	// Singleton
	private static volatile AgentServiceStarter instance;

	/**
	 * Read by the constructor, so its value at first getInstance decides the libs directory. Left
	 * empty, resolve("", "libs") yields File.separator + "libs", a libs directory at the
	 * file-system root.
	 */
	private static String homePath = "";

	private AgentServiceConfig serviceConfig;

	private ScheduledExecutorService pool;

	/**
	 * Field initializers run before the constructor body, so info is ready when initClassPath
	 * calls getZap.
	 */
	private SystemInfo info = new SystemInfo();

	/**
	 * Class path setup comes first so the property is set before the config is created from the
	 * same homePath.
	 */
	private AgentServiceStarter() {
		initClassPath();
		serviceConfig = new AgentServiceConfig(homePath);
	}

	/**
	 * Lazy, synchronized creation, so concurrent first callers share one instance.
	 */
	public static synchronized AgentServiceStarter getInstance() {
		if (instance == null) {
			instance = new AgentServiceStarter();
		}
		return instance;
	}

    private void init() throws Exception {
        try {
            // Clearing the cached defaultCharset field makes the next Charset.defaultCharset()
            // call read file.encoding again. A missing field or denied access (also a runtime that
            // does not open java.nio.charset) is logged and startup continues.
            System.setProperty("file.encoding", "UTF-8");
            Field charset = Charset.class.getDeclaredField("defaultCharset");
            charset.setAccessible(true);
            charset.set(null, null);
        } catch (NoSuchFieldException e) {
            LOG.error("{}", e);
        } catch (IllegalAccessException | InaccessibleObjectException e) {
            LOG.error("{}", e);
        }
        LogConfig.configureLogger(serviceConfig.getLogLevel(), serviceConfig.getMaxDayIndex(), serviceConfig.getCreateZip(), homePath);
        ConfigDataHolder.getInstance().init(serviceConfig);
        // ConfigDataHolder keeps the object passed to its init and getConfig returns it, so this
        // field and the holder share one config.
        serviceConfig = ConfigDataHolder.getInstance().getConfig();

        // Instance numbers are the keys in CommonResources: 1 always, 2 only in two-FR mode, each
        // bound to its own physical port name.
        int instanceNumber = 1;
        AgentService agentService = createAgentService(instanceNumber);
        agentService.getModel().setCurrentPhysicalPort(serviceConfig.getPhysicalPortNamePrinterOne());
        CommonResources.getInstance().putAgentService(instanceNumber, agentService);
        agentModelInstanceOne = agentService.getModel();

        if (serviceConfig.isTwoFrMode()) {
            instanceNumber = 2;
            agentService = createAgentService(instanceNumber);
            agentService.getModel().setCurrentPhysicalPort(serviceConfig.getPhysicalPortNamePrinterTwo());
            CommonResources.getInstance().putAgentService(instanceNumber, agentService);
        }

        guiAgentMonitorThread = new GuiAgentMonitorThread();
        comProxyDataTCPThread = new ComProxyTcpDataThread();
        taskPerformerThread = new TaskPerformerThread();
        requestPerformerThread = new RequestPerformerThread();
        updateProcessThread = new UpdateProcessThread();
        // The pool must exist before start calls execute, which is why it is created last in init.
        initPoolExecutor();
    }

    private AgentService createAgentService(int instanceNumber) {
        AgentModel agentModel = AgentModel.createAgentModel(instanceNumber);
        return new AgentService().setInstanceNumber(instanceNumber).setModel(agentModel);
    }

    public AgentModel getAgentModelInstanceOne() {
        return agentModelInstanceOne;
    }

    /**
     * The first argument, when present, is the home path; otherwise the JVM working directory is
     * used.
     */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            homePath = args[0];
        } else {
            homePath = System.getProperty("user.dir");
        }
        getInstance().start();
    }

	/**
	 * Entry for an embedding host: exceptions from start are logged and printed, not rethrown.
	 */
	public static void startProcess(String extHomePath) {
		homePath = extHomePath;
		try {
			getInstance().start();
		} catch (Exception e) {
			LOG.error("{}", e);
			e.printStackTrace();
		}
	}

	public static void stopProcess() {
		getInstance().stop();
	}

	public void start() throws Exception {
		init();
		LOG.info("Start Agent Service version : {}", Version.getVersion());
		LOG.info("Java version : {}", System.getProperty("java.version"));
		LOG.info("Path {}", homePath);
		LOG.info("{}", serviceConfig.toString());
		// Proxy transport and task performer always run. Update and request workers run only with
		// checkUpdates, and the GUI monitor only with startGui.
		pool.execute(comProxyDataTCPThread);
		pool.execute(taskPerformerThread);
		if (serviceConfig.isCheckUpdates()){
			pool.execute(updateProcessThread);
			pool.execute(requestPerformerThread);			
		}
		if (serviceConfig.getStartGui())
			pool.execute(guiAgentMonitorThread);
		// Each start call adds another hook, and each hook calls stop on the singleton when the
		// JVM exits.
		Runtime.getRuntime().addShutdownHook(new ShutdownHook());
	}

	/**
	 * The GUI listener is stopped first. shutdownNow then interrupts running workers, and
	 * termination is awaited for at most five seconds, with a logged error on timeout. If the wait
	 * itself is interrupted, shutdownNow is issued again.
	 */
	public void stop()  {
		try {
			if(guiAgentMonitorThread!=null)
			    guiAgentMonitorThread.stopListener();
			pool.shutdownNow();
			if (!pool.awaitTermination(5, TimeUnit.SECONDS)) {
			     LOG.error("Pool did not terminate");
			}
		} catch (InterruptedException ie) {
		     pool.shutdownNow();
		}
	}

	public void setServiceConfig(AgentServiceConfig serviceConfig) {
		this.serviceConfig = serviceConfig;
	}

	/**
	 * Joins jar paths with info.getZap() after each entry and trims the final character
	 * afterwards. For example, a.jar and b.jar give a.jar, separator, b.jar, with nothing
	 * trailing.
	 */
	private void initClassPath() {
		List<String> dirsList = loadLibsCP("libs");
		StringBuilder classPath = new StringBuilder();
		for (String dir : dirsList) {
			classPath.append(dir);
			classPath.append(info.getZap());
		}
		if (classPath.length() > 0)
			classPath.delete(classPath.length() - 1, classPath.length());
		System.setProperty("java.class.path", classPath.toString());
		LOG.debug("CP - {}", classPath);

	}

	/**
	 * Only direct children of each directory whose names end in ".jar" are collected.
	 * Subdirectories are not searched, and a missing directory adds nothing.
	 */
	private List<String> loadLibsCP(String... paths) {
		List<String> result = new ArrayList<String>();
		for (String p : paths) {
			File dirPath = new File(resolve(homePath, p));
			LOG.info("Lib path: {}, {}", dirPath.getAbsoluteFile(), dirPath.exists());
			if (dirPath.exists()) {
				for (File file : dirPath.listFiles()) {
					if (file.getName().endsWith(".jar")) {
						LOG.debug("Lib jar: {}", file);
						result.add(file.getAbsolutePath());
					}
				}
			}
		}
		return result;
	}

	/**
	 * Avoids a doubled separator: "/opt/agent" and "/opt/agent/" both resolve with "libs" to
	 * "/opt/agent/libs" on a system whose separator is "/".
	 */
	private static String resolve(String path, String pathToResolve) {
		if (path.endsWith(File.separator))
			return (path + pathToResolve);
		return (path + File.separator + pathToResolve);
	}
	
    private void initPoolExecutor() {
		   // Ten core threads. Each thread name carries a counter that starts at 0 and grows by
		   // one per created thread, e.g. "Proxy-Internal-Pool-Executor_0".
		   pool = Executors.newScheduledThreadPool(10, new ThreadFactory() {
			    private AtomicInteger threadIndex = new AtomicInteger(0);

			    @Override
			    public Thread newThread(final Runnable r) {
			        String nameCommon = "Proxy-Internal-Pool-Executor_" + threadIndex.getAndIncrement();
			        if (r instanceof Thread) {
			            Thread thread = (Thread) r;
			            thread.setName(nameCommon + "_" + r.getClass().getName());
			            return thread;
			        }
			        return  new Thread(r, nameCommon);
			    }
			});
	}

	/**
	 * Inner class, but it goes through getInstance rather than its enclosing instance; both refer
	 * to the same singleton.
	 */
	private class ShutdownHook extends Thread {
		@Override
		public void run() {
			LOG.debug("AgentService shutting down");
			getInstance().stop();
		}
	}

}
