/*
 * Writes a list of updater tasks as pretty-printed JSON into a new file under the agent's current
 * directory, and offers a static helper that empties and removes a tasks directory. createFile
 * builds the file name from fixed parts plus a timestamp accurate to the second. It refuses to
 * overwrite an existing file, and it logs and then rethrows any IO error. readData reads a file
 * back and parses it as a single TaskResult.
 */
package ru.vallera.agent.taskHandlers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentMain.techProcessTasks.TechProcessUtilData;
import ru.vallera.agent.api.poll.pollData.TaskResult;
import ru.vallera.agent.taskHandlers.updaterTasks.UpdaterTask;

public class UpdateTasksFileCreator {
    private static final Logger LOG = LoggerFactory.getLogger(UpdateTasksFileCreator.class);

    /**
     * Pretty-printing instance used by createFile. readData replaces it with a default Gson, after
     * which createFile on the same object writes compact JSON.
     */
    private Gson gson = new GsonBuilder().setPrettyPrinting().create();

    private String homePath;

    public void createFile(List<UpdaterTask> updaterTaskList) throws IOException {
        // homePath is read again from TechProcessUtilData on every call rather than once in a
        // constructor.
        homePath = TechProcessUtilData.CURRENT_DIR;
        LOG.info("Start create update tasks file, homePath : {}", homePath);
        //создаем новый файл
        BufferedWriter output = null;

        try {
            // The stamp changes only once per second, so a second call within the same second
            // builds the same name and fails the exists check below.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'_'HHmmss");
            String dateStamp = "_" + dateFormat.format(new Date());
            String filename = TechProcessUtilData.BASE_UPDATER_TASKS_FILENAME + TechProcessUtilData.UPDATER_TASKS_FILENAME + dateStamp + TechProcessUtilData.TASK_FILE_EXTENSION;

            File taskDir = new File(homePath + File.separator + "tasks");
            // The result of mkdir is ignored, so a tasks directory that already exists is not an
            // error.
            taskDir.mkdir();
            File file = new File(homePath + File.separator + filename);
            // This check keeps an earlier task file from being overwritten; the IOException it
            // throws is logged and rethrown by the catch below.
            if (file.exists()) {
                throw new IOException("File already exist " + file.getAbsolutePath());
            }
            file.createNewFile();
            LOG.debug("File is " + file.getAbsolutePath() + " created");

            String jsonTaskResult = gson.toJson(updaterTaskList);

            // FileWriter encodes the JSON with the platform default charset.
            output = new BufferedWriter(new FileWriter(file));
            output.write(jsonTaskResult);
            LOG.info("Write updater tasks to task file {}", jsonTaskResult);
            LOG.debug("End create task result data");
        } catch (IOException e) {
            LOG.error("Error create file {}", e);
            // Rethrown so that the caller in UpdateProcessThread skips removing the tasks and
            // keeps them queued.
            throw e;
        } finally {
            // A failure to close is only logged, so it is not reported as a failed createFile.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    LOG.error("Error close file {}", e);
                }
            }
        }
    }

    /**
     * Resolves the tasks directory against the process working directory, not
     * TechProcessUtilData.CURRENT_DIR. It deletes each direct entry and then the directory once it
     * is empty. A subdirectory that is not empty fails to delete, which leaves the directory in
     * place. If the path is not a directory, delete is tried on the path itself.
     */
    public static void deleteFolder(){
        String homePath = new File("").getAbsolutePath();

        File taskDir = new File(homePath + File.separator + "tasks");


        if ( taskDir.isDirectory() ) {
            if ( taskDir.list().length == 0 ) {
                taskDir.delete();

            } else {

                String files[] = taskDir.list();

                for (String temp : files) {

                    File fileDelete = new File(taskDir, temp);
                    fileDelete.delete();
                }

                if ( taskDir.list().length == 0 ) {
                    taskDir.delete();
                    System.out.println("Directory is deleted : " + taskDir.getAbsolutePath());
                }
            }

        } else {
            taskDir.delete();
            System.out.println("File is deleted : " + taskDir.getAbsolutePath());
        }
    }

    /**
     * Joins the lines with no separators before parsing. Returns null when the file is null,
     * missing or unreadable. A Gson parse error is not caught here and passes to the caller.
     */
    private TaskResult readData(File taskfile){
        LOG.info("Start read task data");
        TaskResult taskResult = null;
        BufferedReader br = null;
        if (taskfile != null && taskfile.exists()){
            String dataFilename = taskfile.getAbsolutePath();

            try {

                String sCurrentLine;

                br = new BufferedReader(new FileReader(dataFilename));
                StringBuilder sb = new StringBuilder();
                while ((sCurrentLine = br.readLine()) != null) {
                    sb.append(sCurrentLine);
                }

                LOG.info("Read task data data : {}", sb.toString());


                gson = new Gson();
                taskResult = gson.fromJson(sb.toString(), TaskResult.class);
                LOG.info("End read task data");
                return taskResult;

            } catch (IOException e) {
                LOG.error("Read task data error {}", e);
            } finally {
                try {
                    if (br != null)br.close();
                } catch (IOException ex) {
                    LOG.error("Close file error {}", ex);
                }
            }
        }
        LOG.info("Task don't have task file");
        return taskResult;
    }
}
