/*
 * Writes a list of updater tasks as pretty-printed JSON to a new file under the current directory.
 * The file name joins BASE_UPDATER_TASKS_FILENAME, "updater_tasks" and a timestamp.
 * UpdateProcessThread calls createFile with the queued tasks before it starts the updater, and
 * TaskDataFileReader later finds such files by the "updater_tasks" prefix.
 */
package ru.vallera.agent.taskHandlers;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.JsonConverters;
import ru.vallera.agent.agentMain.techProcessTasks.TechProcessUtilData;
import ru.vallera.agent.taskHandlers.updaterTasks.UpdaterTask;

/**
 * Класс и методы для созданния задач для процесса обновления
 */
public class UpdateTasksFileCreator {

    private static final Logger LOG = LoggerFactory.getLogger(UpdateTasksFileCreator.class);
    private Gson gson = JsonConverters.PRETTY_PRINT;
    /**
     * Set from CURRENT_DIR on each createFile call, not once at construction.
     */
    private String homePath;

    /**
     * Создание и запись в файл списка задач на обновление. Файл создается в домашней папке
     * @param updaterTaskList - лист заданий для обновления
     * @throws IOException - ошибки в работе с файлом
     */
    public void createFile(List<UpdaterTask> updaterTaskList) throws IOException {
        homePath = TechProcessUtilData.CURRENT_DIR;
        LOG.info("Start create update tasks file, homePath : {}", homePath);
        BufferedWriter output = null;
        try {
            // The stamp has one-second resolution: eight date digits, an underscore, then six time
            // digits.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'_'HHmmss");
            String dateStamp = "_" + dateFormat.format(new Date());
            String filename = TechProcessUtilData.BASE_UPDATER_TASKS_FILENAME + "updater_tasks" + dateStamp + ".tsk";
            File taskDir = new File(homePath + File.separator + "tasks");
            // The boolean result is ignored. The call creates only the final "tasks" level and
            // does nothing if that directory already exists.
            taskDir.mkdir();

            File file = new File(homePath + File.separator + filename);
            // Two calls within the same second build the same name, so the second call throws here
            // instead of overwriting the earlier file.
            if (file.exists()) {
                throw new IOException("File already exist " + file.getAbsolutePath());
            }
            file.createNewFile();
            LOG.debug("File is " + file.getAbsolutePath() + " created");

            String jsonTaskResult = gson.toJson(updaterTaskList);
            output = new BufferedWriter(new FileWriter(file));
            output.write(jsonTaskResult);
            LOG.info("Write updater tasks to task file {}", jsonTaskResult);
            LOG.debug("End create task result data");
        } catch (IOException e) {
            // The exception is logged and rethrown so that the caller sees the failure, and the
            // finally block still closes the writer if it was opened.
            LOG.error("Error create file {}", e);
            throw e;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    LOG.error("Error close file {}", e);
                }
            }
        }
    }
}
