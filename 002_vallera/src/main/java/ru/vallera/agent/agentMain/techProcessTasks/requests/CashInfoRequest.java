/*
 * Posts the cash info report to the server on its configured interval and skips the post when the
 * report equals the last one kept in the AgentModel. The one-argument constructor builds a fresh
 * report on each run, while the two-argument constructor sends the report it was given.
 */
package ru.vallera.agent.agentMain.techProcessTasks.requests;

import ru.vallera.agent.agentMain.ConfigDataHolder;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.v1.cash_info_report.CashInfoReport;

public class CashInfoRequest extends CommonRequest {
	private CashInfoReport newCashInfoReport;

	public CashInfoRequest(AgentService agentService){
		super(agentService);
	}

	public CashInfoRequest(AgentService agentService, CashInfoReport newCashInfoReport){
		super(agentService);
		this.newCashInfoReport = newCashInfoReport;
		requestDataFromFr = false;
	}

	@Override
	protected long getRequestTimeInterval() {
		return ConfigDataHolder.getInstance().getConfig().getCashInfoInterval();
	}

	public void setShortTimeRequestInterval(){
		// Sets 10000 ms, that is 10 s, which stays in force until setDefaultTimeInterval restores
		// the config value times 1000.
		timeInterval = 10000L;
	}

	public void setDefaultTimeInterval(){
		timeInterval = getRequestTimeInterval() * timeIntervalCoefSeconds;
	}

	@Override
	public void invokeRequest() throws Exception {
		if (requestDataFromFr) {
			newCashInfoReport = new CashInfoReport(agentModel);
		}
		BaseApiMethod lastCashInfoReport = agentModel.getLastRequestDataFromMemory(CashInfoReport.class);
		if (!newCashInfoReport.equals(lastCashInfoReport)) {
			// The post comes before the store, so a post that throws leaves the old report in
			// memory and the next run tries again.
			agentApiHandler.postCashInfoReport(newCashInfoReport);
			agentModel.addLastRequestDataToMemory(newCashInfoReport);
		} else {
			LOG.info("Skip request CASH_INFO_REPORT because data is not change");
		}
	}

	@Override
	public void invokeReRequest () throws Exception {
		agentApiHandler.postCashInfoReport(newCashInfoReport);
	}
}
