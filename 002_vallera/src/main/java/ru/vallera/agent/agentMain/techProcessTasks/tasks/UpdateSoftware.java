/*
 * Handles a software update task by downloading the update for the product named in the task and
 * handing an updater task to the shared CommonResources instance. Three products are checked, each
 * only when a version field is present: COMPROXY and FITO by exact name ignoring case, and any
 * product starting with FIRMWARE. If a download fails, an error result with a fixed message is
 * queued for the server instead, and the failure is logged at debug level. A task with no product
 * field, an unknown product or no version produces no result at all, and the task is never
 * requeued.
 */
package ru.vallera.agent.agentMain.techProcessTasks.tasks;

import org.apache.commons.lang.StringUtils;

import ru.vallera.agent.agentDataTransfer.serverTransport.ServerTrafficUtils;
import ru.vallera.agent.agentMain.CommonResources;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.agent.taskHandlers.updaterTasks.UpdateComProxyTask;
import ru.vallera.agent.taskHandlers.updaterTasks.UpdateFirmwareTask;
import ru.vallera.agent.taskHandlers.updaterTasks.UpdateFitoTask;
import ru.vallera.agent.taskHandlers.updaterTasks.UpdaterTask;

public class UpdateSoftware extends CommonExecutorTask {

    public UpdateSoftware(AgentService agentService) {
        super(agentService);
        taskName = TaskName.UPDATE_SOFTWARE;
    }

    @Override
    public void execute(Task task) throws Exception {
        UpdaterTask updaterTask;
        // The three checks are separate ifs, not else-ifs, yet at most one can match, since
        // neither "COMPROXY" nor "FITO" starts with "FIRMWARE".
        if (productFieldExist(task)) {
            if (checkProductType(task, "COMPROXY") && existVersionField(task)) {
                // Downloads the given version. The file name passed to the updater task is read
                // from techProcessUtils after the download.
                if (techProcessUtils.downloadUpdatesForComProxy(task.getTaskData().getStringData("version"))) {
                    updaterTask = UpdateComProxyTask.buildTask(task.getUuid(), task.getTaskId(), techProcessUtils.getComProxyUpdatesFileName());
                    CommonResources.getInstance().addUpdaterTask(updaterTask);
                } else {
                    // The error result is keyed by the task id and queued on this instance's
                    // server traffic holder.
                    agentService.getServerTrafficHolder()
                            .addResult(ServerTrafficUtils.getErrorTaskResult(task.getTaskId(),
                            "\u041e\u0448\u0438\u0431\u043a\u0430 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0439"));
                    LOG.debug("Put error upload agent {} for task {}",
                            "\u041e\u0448\u0438\u0431\u043a\u0430 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0439",
                            task.getTaskId());
                }
            }
            // Prefix match ignoring case, e.g. "firmware" and "FIRMWARE_X" both pass. Only the
            // version field is checked, but the whole task data goes to downloadUpdatesForKKT.
            if (StringUtils.startsWithIgnoreCase(task.getTaskData().getStringData(PRODUCT_FIELD), "FIRMWARE") && existVersionField(task)) {
                if (techProcessUtils.downloadUpdatesForKKT(task.getTaskData())) {
                    // Besides the file name, the firmware updater gets the model's current
                    // physical port.
                    updaterTask = UpdateFirmwareTask.buildTask(task.getUuid(), task.getTaskId(), agentModel.getCurrentPhysicalPort(),
                            techProcessUtils.getFirmwareUpdatesFileName());
                    CommonResources.getInstance().addUpdaterTask(updaterTask);
                } else {
                    agentService.getServerTrafficHolder()
                            .addResult(ServerTrafficUtils.getErrorTaskResult(task.getTaskId(),
                            "\u041e\u0448\u0438\u0431\u043a\u0430 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0439"));
                    LOG.debug("Put error upload firmware {} for task {}",
                            "\u041e\u0448\u0438\u0431\u043a\u0430 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0439",
                            task.getTaskId());
                }
            }
            // Example: product "fito" with a version matches here, while "fito2" matches none of
            // the three checks.
            if (checkProductType(task, "FITO") && existVersionField(task)) {
                if (techProcessUtils.downloadUpdatesForFito(task.getTaskData().getStringData("version"))) {
                    updaterTask = UpdateFitoTask.buildTask(task.getUuid(), task.getTaskId(), techProcessUtils.getFitoUpdatesFileName());
                    CommonResources.getInstance().addUpdaterTask(updaterTask);
                } else {
                    agentService.getServerTrafficHolder()
                            .addResult(ServerTrafficUtils.getErrorTaskResult(task.getTaskId(),
                            "\u041e\u0448\u0438\u0431\u043a\u0430 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0439"));
                    LOG.debug("Put error upload fito {} for task {}",
                            "\u041e\u0448\u0438\u0431\u043a\u0430 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0439",
                            task.getTaskId());
                }
            }
        }
    }

}
