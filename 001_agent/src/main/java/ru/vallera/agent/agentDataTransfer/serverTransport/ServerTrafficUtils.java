/*
 * Builds TaskResult objects for replies to the server: status "SUCCESS", or "ERROR" carrying a
 * message and an error code.
 */
package ru.vallera.agent.agentDataTransfer.serverTransport;

import ru.vallera.agent.api.poll.pollData.TaskResult;
import ru.vallera.agent.api.poll.pollData.TaskResultWithErrorData;

public class ServerTrafficUtils {

    /**
     * Uses error code "1" when the caller gives none.
     */
    public static TaskResult getErrorTaskResult(String taskId, String msg) {
        return new TaskResultWithErrorData(taskId, "ERROR", msg, "1");
    }

    public static TaskResult getErrorTaskResult(String taskId, String msg, String errorCode) {
        return new TaskResultWithErrorData(taskId, "ERROR", msg, errorCode);
    }

    public static TaskResult getSuccessResult(String taskId) {
        return new TaskResult(taskId, "SUCCESS");
    }
}
