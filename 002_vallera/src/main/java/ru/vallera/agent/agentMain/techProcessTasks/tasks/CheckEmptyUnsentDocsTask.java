/*
 * Waits until the printer reports zero unsent documents and the model holds a registration report.
 * Then it sends the model's OFD timers to the printer, queues that report for sending, and asks
 * for a fresh poll and a cash info report. TaskPerformerThread calls execute with a task it has
 * taken from the server traffic holder. Every path except success puts the task back there, so the
 * task keeps cycling until the condition holds.
 */
package ru.vallera.agent.agentMain.techProcessTasks.tasks;

import ru.vallera.agent.agentDataTransfer.utils.AgentServiceCommands;
import ru.vallera.agent.agentDataTransfer.utils.ComPacket;
import ru.vallera.agent.agentDataTransfer.utils.OfdTimers;
import ru.vallera.agent.agentMain.techProcessTasks.requests.PollRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.RegistartionReportRequest;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.agent.api.viki.v1.registration_report.RegistrationReport;
import ru.vallera.agent.printerService.printerCommands.GetUnsentDocCount;
import ru.vallera.agent.printerService.printerCommands.SetOfdTimers;

public class CheckEmptyUnsentDocsTask extends CommonExecutorTask {

    /**
     * Time of the last check in milliseconds. It starts at 0, so the first call always checks.
     */
    private long timePoint;
    private long timeOut = 15_000L;

    public CheckEmptyUnsentDocsTask(AgentService agentService) {
        super(agentService);
        taskName = TaskName.CHECK_UNSENT_DOCS;
    }

    @Override
    public void execute(Task task) throws Exception {
        // Checks at most once per timeOut; otherwise the task is requeued
        if (timePoint + timeOut < System.currentTimeMillis()) {
            // Example: a check at 100,000 ms sets timePoint to 100,000, and calls before 115,000
            // ms only requeue the task.
            timePoint = System.currentTimeMillis();
            try {
                // Both conditions must hold. A count other than "0" or a null report requeues the
                // task, and a null count throws here and lands in the catch, which also requeues.
                if (GetUnsentDocCount.build(agentModel).getUnsentDocCount().equals("0")
                        && agentModel.getRegistrationReport() != null) {
                    OfdTimers ofdTimers = agentModel.getOfdTimers();
                    SetOfdTimers.build(agentModel).setOfdTimers(ofdTimers.getTimerFN(), ofdTimers.getTimerS());
                    sendRegistrationReport();
                    // Resets the poll request's last-request time, the same step the request
                    // thread takes to make a request run on its next pass.
                    agentService.getTechProcessRequestsHolder().getRequestExecutor(PollRequest.class).resetLastRequestTime();
                    // RequestPerformerThread picks this up and resets the CashInfoRequest timer
                    // for it. On this path the task is not requeued, so it ends here.
                    agentModel.addServicePacketToAgent(new ComPacket(null, null, null, AgentServiceCommands.REQUEST_CASH_INFO_REPORT_DATA));
                } else {
                    agentService.getServerTrafficHolder().addTask(task);
                }
            } catch (Exception e) {
                LOG.error("Error {} {} ", TaskName.CHECK_UNSENT_DOCS, e);
                // Restarting the wait from the failure time delays the retry by a full timeOut,
                // even if the printer calls took long.
                timePoint = System.currentTimeMillis();
                agentService.getServerTrafficHolder().addTask(task);
            }
        } else {
            agentService.getServerTrafficHolder().addTask(task);
        }
    }

    /**
     * Clears the report after queueing it, so it is queued once and a later run of this task finds
     * no report and only requeues.
     */
    private void sendRegistrationReport() {
        RegistrationReport registrationReport = agentModel.getRegistrationReport();
        if (registrationReport != null) {
            agentModel.addRequestToQueue(new RegistartionReportRequest(agentService, registrationReport));
            agentModel.setRegistrationReport(null);
        }
    }
}
