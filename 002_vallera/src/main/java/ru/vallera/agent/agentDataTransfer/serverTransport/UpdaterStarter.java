/*
 * Launches an external updater jar as a child process and blocks until it exits, through a lazily
 * created singleton. startUpdate first runs prepareSystem, which unpacks a new updater archive if
 * one is present and asks the GUI to lock its screen. It fails if the GUI send queue does not
 * drain within about five seconds. The java command line differs on TinyCore, and only the other
 * branch sets the in-progress flag and marks every agent model not ready.
 */
package ru.vallera.agent.agentDataTransfer.serverTransport;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.guiTransport.GuiAgentTrafficHolder;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.LockScreenCmd;
import ru.vallera.agent.agentDataTransfer.utils.updateFileUtil.UnzipUtil;
import ru.vallera.agent.agentMain.CommonResources;
import ru.vallera.agent.agentMain.ConfigDataHolder;
import ru.vallera.agent.agentMain.SystemInfo;
import ru.vallera.agent.agentMain.techProcessTasks.TechProcessUtilData;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;

public class UpdaterStarter {

	private static final Logger LOG = LoggerFactory.getLogger(UpdaterStarter.class);
	/**
	 * Guards against a second start; startUpdate sets it only in its non-TinyCore branch.
	 */
	private AtomicBoolean updateInProcess;

	private UpdaterStarter() {
		updateInProcess = new AtomicBoolean(false);
	}

	/**
	 * Holder idiom: the instance is built the first time getInstance touches this class.
	 */
	private static class SingletonHolder {
        private static final UpdaterStarter instance = new UpdaterStarter();
    }
 
    public static synchronized UpdaterStarter getInstance() {
        return SingletonHolder.instance;
    }

	public void startUpdate() throws Exception {
		
		LOG.info("--- START UPDATE ---");
		Process process = null;
		
		try {
			// A call made after the flag is set logs and returns without launching anything.
			if (updateInProcess.get()) {
				LOG.info("update process already started");
				return;
			}
			
			// Runs before the launch, so a failed unzip or an unresponsive GUI aborts by exception
			// and no process is started.
			prepareSystem();
			
			
			if (new SystemInfo().isTinyCore()) {
				// Arguments are passed as a list, so paths with spaces stay whole.
				String[] command = { "java", "-Dfile.encoding=UTF-8", "-jar", ConfigDataHolder.getInstance().getConfig().getHomePath() + File.separator + TechProcessUtilData.UPDATER_NAME,
						TechProcessUtilData.HOMEPATH_KEY + TechProcessUtilData.CURRENT_DIR,
						TechProcessUtilData.PID_KEY + "0",
						TechProcessUtilData.TYPE_KEY + TechProcessUtilData.UPDATE_BY_TASK };
				
				LOG.info("Execute cmd : {}", String.join(" ", command));
				process = Runtime.getRuntime().exec(command);
			} else {
				String[] command = { TechProcessUtilData.CURRENT_DIR + TechProcessUtilData.JAVA_PATH, "-Dfile.encoding=UTF-8", "-jar",
						TechProcessUtilData.CURRENT_DIR + File.separator + TechProcessUtilData.UPDATER_NAME,
						TechProcessUtilData.HOMEPATH_KEY + TechProcessUtilData.CURRENT_DIR,
						TechProcessUtilData.PID_KEY + "0",
						TechProcessUtilData.TYPE_KEY + TechProcessUtilData.UPDATE_BY_TASK };
				
				LOG.info("Execute cmd : {}", String.join(" ", command));
				process = Runtime.getRuntime().exec(command);

				updateInProcess.set(true);
				
				// Each model is marked not ready after exec, while the updater is already running.
				for (Map.Entry<Integer, AgentService> entry : CommonResources.getInstance().entrySetAgentService()) {
					entry.getValue().getModel().setModelReady(false);
				}
			}
			
			LOG.debug("Update process started : {}", TechProcessUtilData.UPDATER_NAME);
	           
			try {
				// Blocks the calling thread until the updater exits; an interrupt is only logged,
				// and the method then returns normally.
				process.waitFor();
				
			} catch (InterruptedException e) {
				LOG.error("Error wait process updater {}", e.getMessage());
			}

		} catch (Exception e) {
			// Logged and rethrown unchanged, so callers still see prepareSystem and exec failures.
			LOG.error("Error update kkt: {}", e.getMessage());
			throw e;
		}
	}
	
	private void prepareSystem() throws Exception {
		checkUpdatesForUpdaterAndGui();
		
		GuiAgentTrafficHolder.getInstance().addToSendData((new LockScreenCmd(1)).getCommand());
		long timePoint = System.currentTimeMillis();
		// Polls once a second until the GUI send queue is empty, checking before each sleep. If
		// the queue never drains, the check at about t = 5000 ms after timePoint (the sixth)
		// clears the queue and throws.
		while (!GuiAgentTrafficHolder.getInstance().isEmpty()) {
			if ((timePoint + 5000) <= System.currentTimeMillis()) {
				GuiAgentTrafficHolder.getInstance().clearGuiDataToSend();
				throw new Exception("Error connection with AgentGUI");
			}
			Thread.sleep(1000);
		}	
	}
	
	
	private void checkUpdatesForUpdaterAndGui() throws Exception {
		LOG.debug("CheckUpdatesForUpdater..");
		
		String updateArchiveName;
		
		// TinyCore looks for the archive under its own home directory and other systems under the
		// current directory; both extract into the configured home path.
		if (new SystemInfo().isTinyCore()) {
			updateArchiveName = ConfigDataHolder.getInstance().getTinyCoreHome() + File.separator + TechProcessUtilData.FULL_FILENAME_COMPROXY;
		} else {
			updateArchiveName = TechProcessUtilData.CURRENT_DIR + File.separator + TechProcessUtilData.FULL_FILENAME_COMPROXY;
		}
		
		
		// No archive means there is nothing to update, which is not an error.
		if (!new File(updateArchiveName).exists()) {
			return; 
		}
		

		// A false result from the unzip becomes an exception, which stops startUpdate before the
		// GUI is asked to lock.
		if (!UnzipUtil.updateComProxyUpdater(updateArchiveName, ConfigDataHolder.getInstance().getConfig().getHomePath())) {
			throw new Exception("Error checkUpdatesForUpdaterAndGui");
		}
	}
}
