/*
 * Posts the registration report given to the constructor, and the first send and a resend are
 * identical.
 */
package ru.vallera.agent.agentMain.techProcessTasks.requests;

import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.viki.v1.registration_report.RegistrationReport;

public class RegistartionReportRequest extends CommonRequest {
	private RegistrationReport registrationReport;

	public RegistartionReportRequest(AgentService agentService){
		super(agentService);
	}

	public RegistartionReportRequest(AgentService agentService, RegistrationReport registrationReport){
		super(agentService);
		this.registrationReport = registrationReport;
		// invokeRequest in this class never reads this flag.
		requestDataFromFr = false;
	}

	@Override
	protected long getRequestTimeInterval() {
		// Returns 30 s, which the base constructor turns into 30000 ms.
		return 30;
	}

	@Override
	public void invokeRequest() throws Exception {
		agentApiHandler.postRegistrationReport(registrationReport);
	}

	@Override
	public void invokeReRequest () throws Exception {
		agentApiHandler.postRegistrationReport(registrationReport);
	}
}
