/*
 * Launches ComProxyUpdater.jar as a child process through a single shared instance and blocks
 * until it exits. Outside TinyCore or Ubuntu it first rotates the updater jar files in the current
 * directory, runs the Java at CURRENT_DIR plus JAVA_PATH, raises a flag that makes later calls
 * return early, and marks every agent service model as not ready. On TinyCore or Ubuntu it runs
 * java from PATH and leaves the flag and the models untouched. Failures are logged and rethrown to
 * the caller.
 */
package ru.vallera.agent.agentDataTransfer.serverTransport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentMain.CommonResources;
import ru.vallera.agent.agentMain.ConfigDataHolder;
import ru.vallera.agent.agentMain.SystemInfo;
import ru.vallera.agent.agentMain.techProcessTasks.TechProcessUtilData;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;

public class UpdaterStarter {
	private static final Logger LOG = LoggerFactory.getLogger(UpdaterStarter.class);
    /**
     * Set only in the non-TinyCore branch and never cleared in this class, so after one such
     * launch every later startUpdate call on this instance returns at the check below.
     */
    private AtomicBoolean updateInProcess = new AtomicBoolean(false);

    /**
     * The holder class is initialized on first access from getInstance, so the JVM creates the
     * instance lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final UpdaterStarter instance = new UpdaterStarter();
    }

    /** Функция возвращает instance класса. */
    public static synchronized UpdaterStarter getInstance() {
        return SingletonHolder.instance;
    }

    public void startUpdate() throws Exception {
        LOG.info("--- START UPDATE ---");
        try {
            // Returning here skips the launch and the wait entirely; the caller gets no exception.
            if (updateInProcess.get()) {
                LOG.info("update process already started");
                return;
            }

            Process process;

            if (SystemInfo.isTinyCoreOrUbuntu()) {
                // This path runs java from PATH with the configured home path. The arguments are
                // passed as a list, so paths with spaces stay whole.
                String[] command = { "java", "-Dfile.encoding=UTF-8", "-jar", ConfigDataHolder.getInstance().getConfig().getHomePath() + File.separator + "ComProxyUpdater.jar",
                        "-HomePath=" + TechProcessUtilData.CURRENT_DIR,
                        "-PID=" + "0",
                        "-Type=" + "tsk" };
                LOG.info("Execute cmd : {}", String.join(" ", command));
            	process = Runtime.getRuntime().exec(command);
            } else {
                // Rotation runs before the command is built, so the launched process uses
                // whichever ComProxyUpdater.jar remains afterwards; an IOException here aborts
                // before any process starts.
                replaceUpdater();
                String[] command = { TechProcessUtilData.CURRENT_DIR + TechProcessUtilData.JAVA_PATH, "-Dfile.encoding=UTF-8", "-jar",
                        TechProcessUtilData.CURRENT_DIR + File.separator + "ComProxyUpdater.jar",
                        "-HomePath=" + TechProcessUtilData.CURRENT_DIR,
                        "-PID=" + "0",
                        "-Type=" + "tsk" };
                LOG.info("Execute cmd : {}", String.join(" ", command));
            	process = Runtime.getRuntime().exec(command);
                // Set only after exec returns, so a failed launch leaves the flag false and allows
                // another attempt.
                updateInProcess.set(true);
                // Each registered agent service model is marked not ready right after the launch.
                for (Map.Entry<Integer, AgentService> entry : CommonResources.getInstance().entrySetAgentService()) {
                    AgentModel model = entry.getValue().getModel();
                    model.setModelReady(false);
                }
            }
            LOG.debug("Update process started : {}", "ComProxyUpdater.jar");
            try {
            	// Blocks the calling thread until the updater process ends; its exit code is not
            	// read.
            	process.waitFor();
            } catch (InterruptedException e) {
                // The interruption is logged and not rethrown, so the method returns normally and
                // the thread's interrupt status stays cleared.
                LOG.error("Error wait process updater {}", e.getMessage());
            }
        } catch (Exception e) {
            // Rethrows the same exception after logging, so callers still see exec and file
            // errors.
            LOG.error("Error update kkt: {}", e.getMessage());
            throw e;
        }
    }

    /**
     * Example: with only ComProxyUpdater.jar and ComProxyUpdater_new.jar present, the first block
     * is skipped, the current jar moves to _old, _new takes the current name, and _old is deleted,
     * leaving one jar. A leftover _old jar, when present, first replaces the current jar.
     */
    private static void replaceUpdater() throws IOException {
        Path updaterParent = Paths.get(TechProcessUtilData.CURRENT_DIR);
        Path newUpdater = updaterParent.resolve(Paths.get("ComProxyUpdater_new.jar"));
        Path oldUpdater = updaterParent.resolve(Paths.get("ComProxyUpdater_old.jar"));
        Path updater = updaterParent.resolve(Paths.get("ComProxyUpdater.jar"));	
		if (Files.exists(oldUpdater)) {
	        // Deleting first is needed because Files.move without options throws
	        // FileAlreadyExistsException when the target exists.
	        if (Files.deleteIfExists(updater)) {
	            LOG.debug("Updater {} deleted to be replace by {}", updater, oldUpdater);
	        }
			Files.move(oldUpdater, updater);
			LOG.debug("Updater replaced {} -> {}", oldUpdater, updater);
		}
		if (Files.exists(newUpdater)) {
            LOG.info("New updater found {}", newUpdater);
			// If ComProxyUpdater.jar is absent at this point, this move throws NoSuchFileException
			// and the new jar stays where it is.
			Files.move(updater, oldUpdater);
            LOG.debug("Updater replaced {} -> {}", updater, oldUpdater);
			Files.move(newUpdater, updater);
			LOG.debug("Updater replaced {} -> {}", newUpdater, updater);
            // deleteIfExists returns false only when _old is already gone; a delete that fails
            // throws IOException instead of reaching this warning.
            if (!Files.deleteIfExists(oldUpdater)) {
                LOG.warn("Updater {} not deleted", oldUpdater);
            }
		}
    }
}
