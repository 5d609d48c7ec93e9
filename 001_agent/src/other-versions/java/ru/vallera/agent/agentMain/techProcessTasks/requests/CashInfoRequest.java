/*
 * Sends the cash info report to the server only when it differs from the last report stored in the
 * agent model, and otherwise returns SKIPPED. The base class's execute decides when this runs. The
 * period comes from configuration in seconds, and callers can switch the wait after each run to 10
 * seconds and back.
 */
package ru.vallera.agent.agentMain.techProcessTasks.requests;

import java.time.Duration;

import ru.vallera.agent.agentMain.ConfigDataHolder;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v1.cash_info_report.CashInfoReport;

public class CashInfoRequest extends CommonRequest {

  private Duration shortInterval;

  public CashInfoRequest(AgentService agentService) {
    super(agentService);
  }

  @Override
  protected long getRequestTimeInterval() {
    return ConfigDataHolder.getInstance().getConfig().getCashInfoInterval();
  }

  @Override
  protected Duration getShortInterval() {
    if (shortInterval == null){
      return super.getShortInterval();
    }
    return shortInterval;
  }

  public void setShortTimeRequestInterval() {
    shortInterval = Duration.ofSeconds(10);
    // Restarting the timer with zero lets the next execute run at once. After that, each success
    // or skip waits 10 s and each failure waits 70 to 309 s.
    resetLastRequestTime();
  }

  public void setDefaultTimeInterval(){
    // The timer is left running, so a 10 s wait that has already started ends before the
    // configured period is used again.
    shortInterval = null;
  }

  @Override
  public Result invokeRequest(boolean force) throws Exception {

    CashInfoReport newCashInfoReport = new CashInfoReport(agentModel);
    BaseApiMethod lastCashInfoReport = agentModel.getLastRequestDataFromMemory(CashInfoReport.class);
    if (!newCashInfoReport.equals(lastCashInfoReport)) {
      RequestResult requestResult = agentApiHandler.postCashInfoReport(newCashInfoReport);
      if (requestResult.getResult().equalsIgnoreCase("")) {
        return Result.FAILED;
      }
      agentModel.addLastRequestDataToMemory(newCashInfoReport);
      return Result.SUCCESS;
    }
    LOG.info("Skip request CASH_INFO_REPORT because data is not change");
    return Result.SKIPPED;
  }
}
