/*
 * Performs a technical reset of the printer once it reports no unsent documents. It reads the
 * start-work date and time, passes it in the printer's date format to the reset, sets the OFD
 * timers to fixed values and asks for a cash info report. Like CheckEmptyUnsentDocsTask, it checks
 * at most every 15 seconds and requeues the task on every path except success.
 */
package ru.vallera.agent.agentMain.techProcessTasks.tasks;

import ru.vallera.agent.agentDataTransfer.utils.AgentServiceCommands;
import ru.vallera.agent.agentDataTransfer.utils.ComPacket;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.apiData.DataTimeKKT;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.agent.printerService.printerCommands.GetUnsentDocCount;
import ru.vallera.agent.printerService.printerCommands.SetOfdTimers;
import ru.vallera.agent.printerService.printerCommands.SetStartWork;
import ru.vallera.agent.printerService.printerCommands.SetTechReset;

public class TechResetTask extends CommonExecutorTask {

    private long timePoint;
    private long timeOut = 15_000L;

    public TechResetTask(AgentService agentService) {
        super(agentService);
        taskName = TaskName.TECH_RESET_TO_FR;
    }

    @Override
    public void execute(Task task) throws Exception {
        if (timePoint + timeOut < System.currentTimeMillis()) {
            timePoint = System.currentTimeMillis();
            try {
                // A count other than "0" requeues the task for a later check. A failure in any
                // printer call goes to the catch, which also requeues.
                if (GetUnsentDocCount.build(agentModel).getUnsentDocCount().equals("0")) {
                    DataTimeKKT dataTimeKKT = SetStartWork.build(agentModel).getStartWork();
                    SetTechReset.build(agentModel).setTechReset(dataTimeKKT.getDateKktFormat());
                    // Fixed values here, unlike CheckEmptyUnsentDocsTask, which takes the timers
                    // from the model.
                    SetOfdTimers.build(agentModel).setOfdTimers("10", "60");
                    agentModel.addServicePacketToAgent(new ComPacket(null, null, null, AgentServiceCommands.REQUEST_CASH_INFO_REPORT_DATA));
                } else {
                    agentService.getServerTrafficHolder().addTask(task);
                }
            } catch (Exception e) {
                LOG.error("Error {} {} ", "tech_reset_to_fr", e);
                // Restarts the 15-second wait from the failure time.
                timePoint = System.currentTimeMillis();
                agentService.getServerTrafficHolder().addTask(task);
            }
        } else {
            agentService.getServerTrafficHolder().addTask(task);
        }
    }
}
