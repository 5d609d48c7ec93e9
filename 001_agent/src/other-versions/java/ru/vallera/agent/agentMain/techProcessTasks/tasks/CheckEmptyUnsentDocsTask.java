/*
 * Finishes a successful FN close left by RegistrationTask. Once the model holds a pending
 * registration report and the device reports no unsent documents, it writes the model's OFD timers
 * to the device, queues the report for sending, resets the poll timer and requests cash info
 * report data. In every other case the task is put back into the server traffic holder to run
 * again. Device checks are throttled through timePoint to at most one attempt per 15 seconds per
 * instance.
 */
package ru.vallera.agent.agentMain.techProcessTasks.tasks;

import org.comproxy.tcp.AgentServiceCommands;

import ru.vallera.agent.agentDataTransfer.utils.OfdTimers;
import ru.vallera.agent.agentMain.techProcessTasks.requests.PollRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.RegistartionReportRequest;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.agent.api.viki.v1.registration_report.RegistrationReport;
import ru.vallera.agent.printerService.printerCommands.GetUnsentDocCount;
import ru.vallera.agent.printerService.printerCommands.SetOfdTimers;

/**
 * Обработка задачи по получению информаци об очереди документов.
 */
public class CheckEmptyUnsentDocsTask extends CommonExecutorTask {

	private long timePoint;
	/**
	 * The wait is 15 seconds. Because timePoint starts at 0, the first execute always passes the
	 * check.
	 */
	private long timeOut = 15 * 1000L;

	public CheckEmptyUnsentDocsTask(AgentService agentService){
		super(agentService);
		taskName = TaskName.CHECK_UNSENT_DOCS;
	}

	@Override
	public void execute(Task task) throws Exception {
		// For example, after an attempt at time T, a call at T+5 s only re-queues the task, and
		// the device is asked again at the first call after T+15 s.
		if (timePoint + timeOut < System.currentTimeMillis()) {
			timePoint = System.currentTimeMillis();
			try {
				// The report is checked first, so without a pending report the device is not
				// queried and the task is simply re-queued.
				if (agentModel.getRegistrationReport() != null && GetUnsentDocCount.build(agentModel).getUnsentDocCount() == 0) {
					OfdTimers ofdTimers = agentModel.getOfdTimers();
					SetOfdTimers.build(agentModel).setOfdTimers(ofdTimers.getTimerFN(), ofdTimers.getTimerS());
					sendRegistrationReport();
					agentService.getTechProcessRequestsHolder().getRequestExecutor(PollRequest.class).resetLastRequestTime();
					agentModel.addServicePacketToAgent(AgentServiceCommands.REQUEST_CASH_INFO_REPORT_DATA);
				} else {
					agentService.getServerTrafficHolder().addTask(task);
				}
			} catch (Exception e) {
				LOG.error("Error {} {} ", TaskName.CHECK_UNSENT_DOCS, e);
				// The timestamp is taken again after the failing device calls, so the 15-second
				// wait counts from the failure.
				timePoint = System.currentTimeMillis();
				agentService.getServerTrafficHolder().addTask(task);
			}
		} else {
			agentService.getServerTrafficHolder().addTask(task);
		}
	}

	private void sendRegistrationReport() {
		RegistrationReport registrationReport = agentModel.getRegistrationReport();
		if (registrationReport != null) {
			agentModel.addRequestToQueue(new RegistartionReportRequest(agentService, registrationReport));
			// Clearing the report keeps it from being queued twice.
			agentModel.setRegistrationReport(null);
		}
	}
}
