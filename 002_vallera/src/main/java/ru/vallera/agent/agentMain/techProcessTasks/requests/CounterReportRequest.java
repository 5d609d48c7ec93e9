/*
 * Follows the same flow as CashInfoRequest for the counters report: it posts on the configured
 * interval, and only when the report differs from the last one held by the AgentModel.
 */
package ru.vallera.agent.agentMain.techProcessTasks.requests;

import ru.vallera.agent.agentMain.ConfigDataHolder;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.v1.counters_report.CounterReport;

public class CounterReportRequest extends CommonRequest{
	private CounterReport newCounterReport;

	public CounterReportRequest(AgentService agentService){
		super(agentService);
	}

	public CounterReportRequest(AgentService agentService, CounterReport newCounterReport){
		super(agentService);
		this.newCounterReport = newCounterReport;
		requestDataFromFr = false;
	}

	@Override
	protected long getRequestTimeInterval() {
		return ConfigDataHolder.getInstance().getConfig().getCounterReportInterval();
	}

	@Override
	public void invokeRequest() throws Exception {
		// This flag is true only with the one-argument constructor, which builds a fresh report
		// from the model on every run.
		if (requestDataFromFr) {
			newCounterReport = new CounterReport(agentModel);
		}

		BaseApiMethod lastCounterReport = agentModel.getLastRequestDataFromMemory(CounterReport.class);
		if (!newCounterReport.equals(lastCounterReport)) {
			agentApiHandler.postCounterReport(newCounterReport);
			agentModel.addLastRequestDataToMemory(newCounterReport);
		} else {
			LOG.info("Skip request COUNTERS_REPORT because data is not change");
		}
	}

	@Override
	public void invokeReRequest () throws Exception {
		// A resend skips the change check and posts the held report again.
		agentApiHandler.postCounterReport(newCounterReport);
	}
}
