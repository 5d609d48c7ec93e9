/*
 * Reads and deletes updater task files in the folder CURRENT_DIR/BASE_UPDATER_TASKS_FILENAME.
 * Result files, those with the results prefix and the task extension, are keyed by a uuid cut from
 * their name. readResult parses each one as a JSON array of TaskResult through
 * TaskResultDeserializer and maps uuid to list, and deleteTaskResultFile removes those with a
 * given uuid. deleteUpdaterTaskFile removes every file with the tasks prefix. A missing folder
 * yields an empty array, so these loops then do nothing.
 */
package ru.vallera.agent.taskHandlers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentMain.techProcessTasks.TechProcessUtilData;
import ru.vallera.agent.api.poll.pollData.TaskResult;
import ru.vallera.agent.api.poll.pollData.TaskResultDeserializer;

public class TaskDataFileReader {

    private static final Logger LOG = LoggerFactory.getLogger(TaskDataFileReader.class);

    /**
     * Instance fields reused for each file read, so concurrent readResult calls on one instance
     * share them.
     */
    private BufferedReader br = null;
    private Gson gson = null;

    public TaskDataFileReader() {
    }

    public void deleteTaskResultFile(String uuid) {

        File[] taskResultFiles = getUpdaterTaskResultFiles();
        for (File taskResultFile : taskResultFiles) {
            // Every file with a matching uuid is deleted, not just the first; a null uuid matches
            // none.
            if (getUuidFromFileName(taskResultFile).equals(uuid)) {
                 // Rechecked because the file may vanish between listing and deletion.
                 if (taskResultFile.exists()) {
                    if (taskResultFile.delete()) {
                        LOG.debug("File delete successful {}", taskResultFile.getAbsoluteFile());
                    } else {
                        LOG.error("File is not deleted {}", taskResultFile.getAbsoluteFile());
                    }
                } else {
                    LOG.error("File not exist {}", taskResultFile.getAbsoluteFile());
                }

            }
        }
    }

    public void deleteUpdaterTaskFile() {

        File[] updaterTaskFiles = getUpdaterTaskFiles();
        // Any extension matches here, unlike the result-file filter.
        for (File taskResultFile : updaterTaskFiles) {

            if (taskResultFile.exists()) {
                if (taskResultFile.delete()) {
                    LOG.debug("File delete successful {}", taskResultFile.getAbsoluteFile());
                } else {
                    LOG.error("File is not deleted {}", taskResultFile.getAbsoluteFile());
                }
            } else {
                LOG.error("File not exist {}", taskResultFile.getAbsoluteFile());
            }
        }
    }

    public Map<String, List<TaskResult>> readResult() {

        List<TaskResult> resultList = new ArrayList<TaskResult>();
        Map<String, List<TaskResult>> taskResultMap = new HashMap<String, List<TaskResult>>();
        File[] taskResultsFiles = getUpdaterTaskResultFiles();

        for (File taskResultFile : taskResultsFiles) {

            String uuid = getUuidFromFileName(taskResultFile);
            if ( taskResultFile != null && taskResultFile.exists() ){

                gson = new GsonBuilder().registerTypeAdapter(TaskResult.class, new TaskResultDeserializer()).create();

                try {
                    LOG.info("Start read task result data");
                    // Read as UTF-8 whatever the platform default charset is.
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(taskResultFile.getAbsolutePath()), "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String currentLine;
                    while ((currentLine = br.readLine()) != null) {
                        sb.append(currentLine);
                    }

                    LOG.info("Read task result data :");
                    LOG.info("{}", sb.toString());
                    
                    // The file must hold a JSON array; a single object or bad text throws, is
                    // logged, and leaves this uuid out of the map.
                    resultList = Arrays.asList(gson.fromJson(sb.toString(), TaskResult[].class));
                    // If two files share a uuid, the later one listed overwrites the earlier, and
                    // listFiles order is unspecified.
                    taskResultMap.put(uuid, resultList);

                } catch (Exception e) {
                    LOG.error("Read task result error {}", e);
                } finally {

                    try {
                        if ( br != null ) {
                            br.close();
                        }
                    } catch (IOException ex) {
                        LOG.error("Close file error {}", ex);
                    }

                }

                LOG.info("End read task result data");
            }
        }

        return taskResultMap;
    }

    private File[] getUpdaterTaskResultFiles() {
        // Starts empty so that a missing folder gives zero files rather than null.
        File[] result = new File[0];
        File taskdir = new File(TechProcessUtilData.CURRENT_DIR + File.separator + TechProcessUtilData.BASE_UPDATER_TASKS_FILENAME);
        if (taskdir.exists()) {
            result = taskdir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.startsWith(TechProcessUtilData.UPDATER_RESULTS_FILENAME) && name.endsWith(TechProcessUtilData.TASK_FILE_EXTENSION);
                }
            });
        }
        return result;
    }

    public File[] getUpdaterTaskFiles() {
        File[] result = new File[0];
        File taskdir = new File(TechProcessUtilData.CURRENT_DIR + File.separator + TechProcessUtilData.BASE_UPDATER_TASKS_FILENAME);
        if (taskdir.exists()) {
            result = taskdir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.startsWith(TechProcessUtilData.UPDATER_TASKS_FILENAME);
                }
            });
        }
        return result;
    }

    private String getUuidFromFileName(File file) {
        // Takes the text after the last "_" up to the first ".tsk"; for example, "res_a_9f2.tsk"
        // gives "9f2". A name lacking ".tsk", or with ".tsk" before the last "_", makes substring
        // throw.
        return file.getName().substring(file.getName().lastIndexOf("_") + 1, file.getName().indexOf(".tsk"));
    }
}
