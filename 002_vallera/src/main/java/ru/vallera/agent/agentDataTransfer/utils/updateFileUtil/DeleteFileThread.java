/*
 * Deletes a file with retries on a worker thread. The static deleteFile starts the thread through
 * the private constructor, then polls isAlive every 20 ms until run has finished, and reads the
 * volatile result flag. run calls File.delete every 50 ms until the file is gone or 3000 ms have
 * passed since run began.
 */
package ru.vallera.agent.agentDataTransfer.utils.updateFileUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteFileThread extends Thread {


    private static final Logger LOG = LoggerFactory.getLogger(DeleteFileThread.class);
    private File file;
    private long timeStart;
    private final long timeOut = 3000;
    /**
     * Both flags are volatile because run writes them on the worker thread, and deleteFile reads
     * result on the calling thread once the worker has ended.
     */
    private volatile boolean result=false;
    private volatile boolean stop=false;

    /**
     * The thread is started inside the constructor, so an instance is already running by the time
     * deleteFile holds it.
     */
    private DeleteFileThread(File file){
        this.file = file;
        start();
    }

    public boolean getResult(){
        return result;
    }

    /**
     * Returns true at once when the file is absent. Otherwise it blocks for about 3 s at most and
     * returns the worker's verdict; an exception while waiting gives false.
     */
    public static boolean deleteFile(File file){
        if(!file.exists()){
            return true;
        }
        DeleteFileThread instance = new DeleteFileThread(file);
        try {
            while(instance.isAlive()){
                Thread.sleep(20);
            }
            return instance.getResult();
        } catch (Exception e) {
            LOG.error("Error in DeleteFileThread {}",e);
        }
        return false;
    }



    @Override
    public void run() {
        LOG.info(" + DeleteFileThread start");
        LOG.info("Try delete {}",file.getAbsoluteFile());
        timeStart = System.currentTimeMillis();

        while(!stop){
            try {
                // If the file has vanished, for example because another process removed it between
                // attempts, this counts as success.
                if(!file.exists()){
                    LOG.info("Delete successful! path file is {}",file.getAbsoluteFile());
                    result=true;
                    stop = true;
                }else
                if (file.delete()){
                    LOG.info("Delete successful! path file is {}",file.getAbsoluteFile());
                    result=true;
                    stop = true;
                }else
                if (timeStart + timeOut <= System.currentTimeMillis()) {
                    result= false;
                    stop =true;
                }else{
                    try {
                        sleep(50);
                    } catch (InterruptedException ie) {
                        // ignored, the next attempt follows
                    }
                }
            } catch (Exception e){
                result= false;
                stop =true;
                LOG.error("Error in DeleteFileThread {}",e);
            }
        }
        LOG.info(" - DeleteFileThread end");
    }
}
