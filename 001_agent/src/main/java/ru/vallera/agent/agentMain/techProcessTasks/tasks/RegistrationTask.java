/*
 * Runs a registration, re-registration or FN-close task on the device through Registration, then
 * queues a success or error result for the server and builds a RegistrationReport either way. A
 * successful FN close does not post its report. Instead it stores the report in the model, queues
 * a check-unsent-docs task and switches cash info to a short interval. Every other outcome posts
 * the report at once and resets the poll request timer. All paths end by flagging cash info as
 * needing a request.
 */
package ru.vallera.agent.agentMain.techProcessTasks.tasks;

import java.util.Date;

import ru.vallera.agent.agentDataTransfer.serverTransport.ServerTrafficUtils;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CashInfoRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.PollRequest;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.apiData.CommandAnswerPacket;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.agent.api.viki.ErrorData;
import ru.vallera.agent.api.viki.v1.registration.Registration;
import ru.vallera.agent.api.viki.v1.registration.RegistrationType;
import ru.vallera.agent.api.viki.v1.registration_report.RegReportExternalData;
import ru.vallera.agent.api.viki.v1.registration_report.RegistrationReport;

/**
 * Задача на регистрацию/перерегистрацию/закрытие фискального накопителя.
 */
public class RegistrationTask extends CommonExecutorTask {

	public RegistrationTask(AgentService agentService){
		super(agentService);
		// The base constructor leaves taskName null, so each subclass assigns it here, and
		// getTaskName returns this value.
		taskName = TaskName.REGISTRATION;
	}

	@Override
	public void execute(Task task) throws Exception {

		AgentModel model = agentService.getModel();
		Registration registration = new Registration(model, task.getTaskData());
		CommandAnswerPacket regResult = registration.makeRegistration();
		RegistrationReport registrationReport;
		if (!regResult.haveError()){
			agentService.getServerTrafficHolder().addResult(ServerTrafficUtils.getSuccessResult(task.getTaskId()));
			agentService.getTechProcessRequestsHolder().getRequestExecutor(PollRequest.class).resetLastRequestTime();

			RegReportExternalData regReportExternalData = new RegReportExternalData(registration.getCashier(),
					regResult.getData(), registration.getRegistrationType());
			registrationReport = new RegistrationReport(model, regReportExternalData);

		} else {
			// On error the answer data must hold at least two entries. Element 1 is passed to the
			// server result before element 0, while ErrorData below takes them in stored order.
			agentService.getServerTrafficHolder().addResult(ServerTrafficUtils.getErrorTaskResult(task.getTaskId(),
					regResult.getData()[1], regResult.getData()[0]));
			ErrorData errorData = new ErrorData(regResult.getData()[0], regResult.getData()[1]);
			// The error report is stamped with the agent's current time, because no device answer
			// data is available to carry one.
			RegReportExternalData regReportExternalData = new RegReportExternalData(registration.getCashier(),
					errorData, new Date(), registration.getRegistrationType());
			registrationReport = new RegistrationReport(model, regReportExternalData);
		}
		if (registration.getRegistrationType().equals(RegistrationType.CLOSE_FN)){
			if (!regResult.haveError()) {
				// The report waits in the model until CheckEmptyUnsentDocsTask sees zero unsent
				// documents, queues the report and clears it.
				agentModel.setRegistrationReport(registrationReport);
				agentService.getServerTrafficHolder().addTask(Task.buildCheckUnsentDocsTask());
				// The short interval makes cash info get polled more often while the close
				// finishes.
				setShortCashInfoRequestTime();
			} else {
				// A failed close gets no follow-up task, so its report is posted immediately.
				agentApiHandler.postRegistrationReport(registrationReport);
				agentService.getTechProcessRequestsHolder().getRequestExecutor(PollRequest.class).resetLastRequestTime();
			}
		} else {
			// Both types restore the default cash info interval, whatever interval was set
			// earlier.
			if (registration.getRegistrationType().equals(RegistrationType.CHANGE_PARAMETERS_AND_FN)
					| registration.getRegistrationType().equals(RegistrationType.RESET_REGDATA)) {
				setDefaultCashInfoRequestTime();
			}
			agentApiHandler.postRegistrationReport(registrationReport);
			agentService.getTechProcessRequestsHolder().getRequestExecutor(PollRequest.class).resetLastRequestTime();
		}
		// This runs after every branch, so cash info is always requested again after a
		// registration attempt.
		agentService.getTechProcessRequestsHolder().getRequestExecutor(CashInfoRequest.class).setNeedRequest(true);
	}

	private void setShortCashInfoRequestTime(){
		CashInfoRequest cashInfoRequest = (CashInfoRequest) agentService.getTechProcessRequestsHolder().
				getRequestExecutor(CashInfoRequest.class);
		cashInfoRequest.setShortTimeRequestInterval();
	}

	private void setDefaultCashInfoRequestTime(){
		CashInfoRequest cashInfoRequest = (CashInfoRequest) agentService.getTechProcessRequestsHolder().
				getRequestExecutor(CashInfoRequest.class);
		cashInfoRequest.setDefaultTimeInterval();
	}

}
