/*
 * Manages marker files for one task name in a tasks folder under a home path picked at
 * construction, either the tiny-core home or the configured one. create rewrites filename into
 * tasks/<name>.tsk or tasks/<name>-<taskId>.tsk, makes the file and, when given a task, writes a
 * JSON TaskResult with an empty result. getExistFileName, deleteFile and deleteTask then act on
 * that same field. deleteAllTaskDataFiles appends "-" to it and removes matching files, so the
 * order of calls decides which path later calls use.
 */
package ru.vallera.agent.taskHandlers;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentMain.ConfigDataHolder;
import ru.vallera.agent.agentMain.SystemInfo;
import ru.vallera.agent.api.poll.pollData.TaskResult;
import ru.vallera.agent.api.poll.pollResponce.Task;

public class TaskDataFileCreator {
  
  private static final Logger LOG = LoggerFactory.getLogger(TaskDataFileCreator.class);

  /**
   * Mutable: create adds the folder prefix and extension, and deleteAllTaskDataFiles appends "-",
   * so each call sees the edits of earlier ones.
   */
  private String filename = "";
  private String idFileName = "";
  private String baseFileName = "tasks" + File.separator;
  private String fileExtension = ".tsk";
  private Gson gson = null;
  private String homePath;
  
  public TaskDataFileCreator(String filename){
    this.filename = filename; 
    if(new SystemInfo().isTinyCore()){
      homePath = ConfigDataHolder.getInstance().getTinyCoreHome();
    } else {
      homePath = ConfigDataHolder.getInstance().getConfig().getHomePath();
    }
    
    // Any name containing "agent" picks the agent id file name; every other name picks the kkt
    // one.
    if(filename.contains("agent")){
      idFileName = FileNames.upd_agent_task_data.toString();
    } else {
      idFileName = FileNames.upd_kkt_task_data.toString();
    }
        
  }
  
  public void create() throws IOException {
    create(null);
  }
  
  public void create(Task task) throws IOException {

    LOG.info("Start create task file, homePath : {}", homePath);


    BufferedWriter output = null;
    try {
      File taskDir = new File(homePath + File.separator + "tasks");
      // mkdir makes only the last level and its result is ignored; if the folder cannot be made,
      // createNewFile below throws IOException.
      taskDir.mkdir();

      if (task != null){
        // Example: name "kkt" with task id 15 gives "tasks" + separator + "kkt-15.tsk". Calling
        // create again adds the prefix to the already changed name a second time.
        filename = baseFileName + filename + "-" + task.getTaskId() + fileExtension;
      }else{
        filename = baseFileName + filename + fileExtension;
      }

      File file = new File(homePath + File.separator + filename);
      // An existing file is kept; with no task, its content is left untouched.
      file.createNewFile();

      LOG.debug("File is " + file.getAbsolutePath() + " created");

      if(task != null){

        gson = new Gson();
        TaskResult taskResult = new TaskResult(task.getTaskId(), "");

        String jsonTaskResult = gson.toJson(taskResult);

        // FileWriter truncates, so any earlier content is replaced by the JSON.
        output = new BufferedWriter(new FileWriter(file));
        output.write(jsonTaskResult);
      }

      LOG.debug("End create task result data");

    } catch ( IOException e ) {
      LOG.error("Error create file {}", e);
      // Logged and rethrown; the finally block still closes the writer.
      throw e;
    } finally {

      if ( output != null ) {
        try {
          output.close();
        } catch (IOException e) {
          LOG.error("Error close file {}", e);
        }
      }

    }

  }
  
  public void deleteTask(){
    // Uses filename, relative to homePath, as it stands. Before create, this is the bare name given
    // to the constructor.
    File file = new File(homePath + File.separator + filename);
    file.delete();
  }
  
  public void deleteFile(){
    File file = new File(homePath + File.separator + filename);
    file.delete();
    
  }
  
  public static void deleteFolder(){
    // Uses the process working directory, not homePath.
    String homePath = new File("").getAbsolutePath();
    File taskDir = new File(homePath + File.separator + "tasks");
    if(taskDir.isDirectory()){
      if(taskDir.list().length==0){
        taskDir.delete();
      }else{
        //list all the directory contents
         String files[] = taskDir.list();
         for (String temp : files) {
         //construct the file structure
            File fileDelete = new File(taskDir, temp);
            // Deletes only direct entries; a non-empty subfolder fails to delete, and the folder
            // then stays with nothing printed.
            fileDelete.delete();
         }        
         //check the directory again, if empty then delete it
         if(taskDir.list().length==0){
           taskDir.delete();
           System.out.println("Directory is deleted : " + taskDir.getAbsolutePath());
         }
      }
     
    }else{
      //if file, than delete it
      taskDir.delete();
      // Reached when the path is a plain file or absent; the message prints either way.
      System.out.println("File is deleted : " + taskDir.getAbsolutePath());
    }
  }
  
  /**
   * Returns filename when that path exists under homePath, otherwise an empty string.
   */
  public String getExistFileName(){
  
  File file;
  
  file = new File(homePath + File.separator + filename);
  if(file.exists()){
      return filename;
  }else{
     return "";
  }  
    
}
  
  public void deleteAllTaskDataFiles(){

    try {      
      LOG.debug("Delete all task data files  for " + filename);
      // Example: before create, name "kkt" becomes "kkt-", which matches "kkt-15.tsk"; after
      // create, the field holds the folder prefix, which plain file names never contain.
      filename = filename + "-";
      
      File taskDir = new File(homePath + File.separator + "tasks");
      // listFiles returns null when the folder is missing; Arrays.asList then throws, and the
      // catch below logs it.
      File[] arrFiles = taskDir.listFiles();

      List<File> lst = Arrays.asList(arrFiles);

      for (File f : lst) {
        if((f.getName()).contains(filename) || (f.getName()).contains(idFileName)){
          if(f.getName().contains(idFileName)){
            // If readData returns null, setResult throws and the catch ends the whole loop,
            // leaving later files in place.
            TaskResult taskResult = readData(f);
            taskResult.setResult("SUCCESS");
            LOG.info("Put task {} to queue", taskResult.getTaskId());
          }
          if(f.delete()){
            LOG.debug("File is "+ f.getName() +" deleted");
          } else {
            LOG.debug("Can not " + f.getName() + " delete");
          }
        }
      }

    } catch (Exception e) {
      LOG.error("Error deleteAllTaskDataFiles " + e.getMessage());
    }
    
  }

  /**
   * Joins all lines with no separators and parses the text as one TaskResult; returns null when
   * the file is null or missing, or when reading fails.
   */
  private TaskResult readData(File taskfile) {

    LOG.info("Start read task data");

    TaskResult taskResult = null;

    BufferedReader br = null;

    if ( taskfile != null && taskfile.exists()){

      String dataFilename = taskfile.getAbsolutePath();

      try {

        br = new BufferedReader(new FileReader(dataFilename));

        StringBuilder sb = new StringBuilder();
        String sCurrentLine;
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
          if ( br != null ) {
            br.close();
          }
        } catch (IOException ex) {
          LOG.error("Close file error {}", ex);
        }
      }

    }

    LOG.info("Task don't have task file");
    return taskResult;

  }
  
  /**
   * Returns the current value, including changes made by create and deleteAllTaskDataFiles.
   */
  public String getFileName(){
    return filename;
  }

}
