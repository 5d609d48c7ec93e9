/*
 * Reads and deletes files in the updater task directory, which is CURRENT_DIR joined with
 * BASE_UPDATER_TASKS_FILENAME. Result files are named "updater_results…tsk". The text between the
 * last underscore and ".tsk" is taken as a uuid, so readResult returns one list of parsed task
 * results per uuid, and deleteTaskResultFile removes the files for a single uuid. Task files are
 * any whose name starts with "updater_tasks", and deleteUpdaterTaskFile removes all of them.
 * UpdateProcessThread reads results when it is constructed and deletes task files when an update
 * fails to start.
 */
package ru.vallera.agent.taskHandlers;

import com.google.gson.Gson;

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

import ru.vallera.agent.JsonConverters;
import ru.vallera.agent.agentMain.techProcessTasks.TechProcessUtilData;
import ru.vallera.agent.api.poll.pollData.TaskResult;

public class TaskDataFileReader {

    private static final Logger LOG = LoggerFactory.getLogger(TaskDataFileReader.class);
    /**
     * Reassigned for each file that readResult opens and closed in that file's finally block, so
     * it holds no reader between calls.
     */
    private BufferedReader br = null;
    private Gson gson = null;

    /**
     * Compares the uuid extracted from each result file's name with the given one and deletes
     * every match, so more than one file can go. A failed delete is only logged.
     */
    public void deleteTaskResultFile(String uuid) {
        File[] taskResultFiles = getUpdaterTaskResultFiles();

        for (File taskResultFile: taskResultFiles) {
            if (getUuidFromFileName(taskResultFile).equals(uuid)) {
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

    /**
     * Deletes each file that getUpdaterTaskFiles lists, whatever its extension; a failed delete is
     * only logged and the loop goes on to the next file.
     */
    public void deleteUpdaterTaskFile() {
        File[] updaterTaskFiles = getUpdaterTaskFiles();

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


    /**
     * Each file's lines are joined without separators and then parsed as one JSON array of
     * TaskResult. A file that cannot be read or parsed is logged and left out of the map. The
     * files themselves are kept; deleteTaskResultFile removes them. If two files give the same
     * uuid, the one listed later replaces the earlier entry.
     */
    public Map<String, List<TaskResult>> readResult() {
        List<TaskResult> resultList = new ArrayList<>();
        Map<String, List<TaskResult>> taskResultMap = new HashMap<>();

        File[] taskResultsFiles = getUpdaterTaskResultFiles();

        for (File taskResultFile : taskResultsFiles) {
            String uuid = getUuidFromFileName(taskResultFile);

            if (taskResultFile != null) {
                if (taskResultFile.exists()) {
                    gson = JsonConverters.TASK_RESULT;

                    try {
                        LOG.info("Start read task result data");
                        br = new BufferedReader(new InputStreamReader(new FileInputStream(taskResultFile.getAbsolutePath()), "UTF-8"));
                        String currentLine;
                        StringBuilder sb = new StringBuilder();

                        while ((currentLine = br.readLine()) != null) {
                            sb.append(currentLine);
                        }

                        LOG.info("Read task result data :");
                        LOG.info("{}", sb.toString());

                        // Arrays.asList returns a fixed-size list backed by the parsed array, so
                        // callers cannot add entries to it or remove entries from it.
                        resultList = Arrays.asList(gson.fromJson(sb.toString(), TaskResult[].class));
                        taskResultMap.put(uuid, resultList);
                    } catch (Exception e) {
                        LOG.error("Read task result error {}", e);
                    } finally {
                        try {
                            if (br != null) {
                                br.close();
                            }
                        } catch (IOException ex) {
                            LOG.error("Close file error {}", ex);
                        }
                    }
                    LOG.info("End read task result data");
                }
            }
        }
        return taskResultMap;
    }

    private File[] getUpdaterTaskResultFiles() {
        // Starts as an empty array so that callers' loops do nothing when the directory is absent.
        File[] result = new File[0];
        File taskdir = new File(TechProcessUtilData.CURRENT_DIR + File.separator + TechProcessUtilData.BASE_UPDATER_TASKS_FILENAME);
        if (taskdir.exists()) {
            result = taskdir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Both the prefix and the ".tsk" suffix are required, because
                    // getUuidFromFileName needs indexOf(".tsk") to find a match.
                    return name.startsWith("updater_results") && name.endsWith(".tsk");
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
                @Override
                public boolean accept(File dir, String name) {
                    // Only the prefix is checked here, so a file with any extension counts as a
                    // task file.
                    return name.startsWith("updater_tasks");
                }
            });
        }
        return result;
    }

    private String getUuidFromFileName(File file) {
        // Example: "updater_results_ab12.tsk" gives "ab12", the text between the last underscore
        // and ".tsk". A uuid that itself contains an underscore would be cut at that underscore.
        return file.getName().substring(file.getName().lastIndexOf("_") + 1, file.getName().indexOf(".tsk"));
    }
}
