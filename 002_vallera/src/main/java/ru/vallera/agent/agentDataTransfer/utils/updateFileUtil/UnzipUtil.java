/*
 * Replaces jars in a home directory from a zip archive, and can also copy one file over another
 * that already exists. Each update method scans the archive for one fixed entry name, renames the
 * current jar to its _old name, streams the entry into the freed path and then removes the old jar
 * through DeleteFileThread. The GUI update first asks the GUI to stop by creating a stop-marker
 * file and waiting for it to disappear, and afterwards runs the start script. Results come back as
 * booleans, and exceptions raised during an update are logged and turned into false.
 */
package ru.vallera.agent.agentDataTransfer.utils.updateFileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnzipUtil {

    private static final Logger LOG = LoggerFactory.getLogger(UnzipUtil.class);

    private static final String UPDATER_JAR_NAME = "ComProxyUpdater.jar";
    private static final String OLD_UPDATER_JAR_NAME = "ComProxyUpdater_old.jar";
    private static final String AGENT_GUI_NAME = "ComProxyAgent.jar";
    private static final String OLD_AGENT_GUI_NAME = "ComProxyAgent_old.jar";

    private static final String AGENT_GUI_STOP_FILENAME = "gui_stop.tsk";
    private static final String START_AGENT_CMD = "StartAgent.cmd";
    /**
     * Milliseconds that stopAgentGui waits for the stop marker to be removed before it gives up.
     */
    private static long AGENT_GUI_STOP_TIMEOUT = 5000;


    /**
     * Returns true only when an entry named exactly UPDATER_JAR_NAME exists and was written to the
     * home directory. An archive without that entry, or one that cannot be read, yields false.
     */
    public static boolean updateComProxyUpdater(String archiveName, String homePath) {
        LOG.info("Check for updateComProxyUpdater - archiveName: {} , homePath: {}", archiveName, homePath);
        File source = new File(archiveName);
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(source))) {
            ZipEntry entry = zis.getNextEntry();
            while (entry != null) {
                // The first matching entry decides the result. Entries after it are never read.
                if (UPDATER_JAR_NAME.equals(entry.getName())) {
                    LOG.info("Found {}", UPDATER_JAR_NAME);
                    if (renameFile(UPDATER_JAR_NAME, OLD_UPDATER_JAR_NAME, homePath))
                    {
                        File newFile = new File(homePath + File.separator + UPDATER_JAR_NAME);
                        if (!newFile.exists()) {
                            // After getNextEntry the stream sits at this entry's data, so
                            // unzipFile reads exactly this entry's bytes until read returns -1.
                            unzipFile(zis, newFile);
                            // The deletion result is ignored, so the update still reports success
                            // if the old jar stays on disk.
                            DeleteFileThread.deleteFile(new File(homePath + File.separator + OLD_UPDATER_JAR_NAME));
                            return true;
                        } else {
                            LOG.error("File already exist, rollback {} ", newFile.getName());
                            renameFile(UPDATER_JAR_NAME, OLD_UPDATER_JAR_NAME, homePath);
                        }
                    } else {
                        LOG.error("Can not rename file {} ", entry.getName());
                    }
                    // Reached after either failure branch, so a matching entry that could not be
                    // installed ends the scan with false.
                    return false;
                }
                entry = zis.getNextEntry();
            }
        } catch (Exception e) {
            LOG.error("Error updateComProxyUpdater {}", e);
            return false;
        }
        LOG.info("Archive has not updates for ComProxyUpdater");
        return false;
    }

    public static boolean updateGuiAgent(String archiveName, String homePath) {
        LOG.info("Check for updateGuiAgent - archiveName: {} , homePath: {}", archiveName, homePath);
        File source = new File(archiveName);
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(source))) {
            ZipEntry entry = zis.getNextEntry();
            while (entry != null) {
                if (AGENT_GUI_NAME.equals(entry.getName())) {
                    LOG.info("Found {}", AGENT_GUI_NAME);
                    // A stop timeout throws here. The exception is caught below and the method
                    // returns false before anything is renamed.
                    stopAgentGui(homePath);
                    if (renameFile(AGENT_GUI_NAME, OLD_AGENT_GUI_NAME, homePath)) {
                        File newFile = new File(homePath + File.separator + AGENT_GUI_NAME);
                        if (!newFile.exists()) {
                            unzipFile(zis, newFile);
                            DeleteFileThread.deleteFile(new File(homePath + File.separator + OLD_AGENT_GUI_NAME));
                            startAgentGui(homePath);
                            return true;
                        } else {
                            LOG.error("File already exist, rollback {} ", newFile.getName());
                            renameFile(AGENT_GUI_NAME, OLD_AGENT_GUI_NAME, homePath);
                        }
                    } else {
                        LOG.error("Can not rename file {} ", entry.getName());
                    }
                    return false;
                }
                entry = zis.getNextEntry();
            }
        } catch (Exception e) {
            LOG.error("Error updateGuiAgent {}", e);
            return false;
        }
        LOG.info("Archive has not updates for updateGuiAgent");
        return false;
    }


    /**
     * Creates the stop marker and waits for something else to delete it. It checks every 200 ms
     * and fails once AGENT_GUI_STOP_TIMEOUT (5000 ms) has passed. It then pauses 3000 ms more; for
     * example, if the marker is removed after 1 s, the method returns about 4 s after it was
     * called.
     */
    private static void stopAgentGui(String homePath) throws Exception {
        LOG.info("Stop AgentGui");
        File guiStopFile = new File(homePath + File.separator + AGENT_GUI_STOP_FILENAME);
        if (!guiStopFile.exists()) {
            guiStopFile.createNewFile();
        }
        long timePoint = System.currentTimeMillis();
        while (guiStopFile.exists()) {
            if (timePoint + AGENT_GUI_STOP_TIMEOUT <= System.currentTimeMillis()) {
                throw new Exception("timeout error stop AgentGui");
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException ie) {
                // Restore the interrupted status
                Thread.currentThread().interrupt();
            }
        }
        try {
            Thread.sleep(3000);
        } catch (InterruptedException ie) {
            // Restore the interrupted status
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs the start script only when the stop marker is absent, and throws otherwise. It waits
     * for the script process to exit and then pauses 10 s before returning.
     */
    private static void startAgentGui(String homePath) throws Exception {
        LOG.info("Start AgentGui");
        File guiStopFile = new File(homePath + File.separator + AGENT_GUI_STOP_FILENAME);
        if (!guiStopFile.exists()) {
            String command = homePath + File.separator+ START_AGENT_CMD;
            LOG.debug("Execute cmd : {}", command);
            Process process = Runtime.getRuntime().exec(new String[] { command });
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                LOG.error("Error wait process updater {}", e.getMessage());
            }

            try {
                Thread.sleep(10000);
            } catch (InterruptedException ie) {
                // Restore the interrupted status
                Thread.currentThread().interrupt();
            }
            return;
        }
        throw new Exception("Error start AgentGui");
    }


    /**
     * Returns true when the source name does not exist, so an install with no current jar still
     * goes on to unzip. Otherwise the result is whatever renameTo returns.
     */
    private static boolean renameFile(String oldName, String newName, String homePath) throws IOException {
        LOG.info("Rename file {} to {} ", oldName, newName);
        File file = new File(homePath + File.separator + oldName);
        if (file.exists())
            return file.renameTo(new File(homePath + File.separator + newName));
        else
            return true;
    }

    /**
     * Copies only when both files exist and the destination was first deleted. A missing source or
     * a missing destination gives false.
     */
    public static boolean copyNewFileOnExist(String sourceFilePath,String destFilePath) throws IOException {
        LOG.info("copyFile file {} to {} ", sourceFilePath, destFilePath);
        File sourceFile = new File(sourceFilePath);
        if (sourceFile.exists()){
            File destFile = new File(destFilePath);
            if (destFile.exists() &&
                    DeleteFileThread.deleteFile(
                            new File(destFilePath)))
                return copyFile(sourceFile,destFile);
        }
    return false;
    }



    /**
     * transferFrom copies source.size() bytes into the destination starting at position 0.
     * Failures inside the try are logged and return false, while closing the channels in finally
     * can still throw IOException to the caller.
     */
    private static boolean copyFile(File sourceFile, File destFile) throws IOException {


        FileChannel source = null;
        FileChannel destination = null;
        try {
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            LOG.info("Try Copy {} size {} to {}",sourceFile.getAbsolutePath(),source.size(), destFile.getAbsolutePath());
            destination.transferFrom(source, 0, source.size());
            LOG.info("Copy " + sourceFile.getAbsolutePath() + " to " + destFile.getAbsolutePath() +" successful");
            return true;
        } catch (Exception e){
            LOG.error("Error copy {} to {} {}",sourceFile.getAbsolutePath(),destFile.getAbsolutePath(), e);
            return false;
        } finally{
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Copies through a 400 KiB buffer and logs the bytes counted next to the file's final length.
     * zis is not closed here, so the caller's try-with-resources stays in charge of it.
     */
    private static void unzipFile(ZipInputStream zis, File newFile) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newFile));
        byte[] buffer = new byte[400 * 1024];
        int count;
        long byteCount = 0;
        while ((count = zis.read(buffer)) != -1) {
            bos.write(buffer, 0, count);
            byteCount += count;

        }
        bos.flush();
        bos.close();
        LOG.info("Unzip file {} size {} write {}", newFile.getName(), newFile.length(), byteCount);
    }
}
