/*
 * Sends the counters report, skipping it when it equals the last posted one or, for a flagged run,
 * when compareTo finds no significant change. A forced run from the base class, or the absence of
 * a stored report, always posts. Device service info is queried through DeviceDataCreator only for
 * reports that are actually posted.
 */
package ru.vallera.agent.agentMain.techProcessTasks.requests;

import java.time.Duration;

import ru.vallera.agent.agentMain.ConfigDataHolder;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v1.counters_report.CounterReport;

public class CounterReportRequest extends CommonRequest {

  private final DeviceDataCreator deviceDataCreator;

  public CounterReportRequest(AgentService agentService) {
    super(agentService);
    deviceDataCreator = new DeviceDataCreator(agentService.getModel());
  }

  @Override
  protected long getRequestTimeInterval() {
    return ConfigDataHolder.getInstance().getConfig().getCounterReportInterval();
  }

  @Override
  protected Duration getRequestTimeLongInterval() {
    // Unlike the other requests, the forced-send interval comes from configuration; the base
    // constructor reads it.
    return ConfigDataHolder.getInstance().getConfig().getCounterReportMaxSkipInterval();
  }

  @Override
  public Result invokeRequest(boolean force) throws Exception {

    CounterReport newCounterReport = new CounterReport(agentModel);
    BaseApiMethod lastCounterReport = agentModel.getLastRequestDataFromMemory(CounterReport.class);

    if (!force && lastCounterReport != null) {
      if (newCounterReport.equals(lastCounterReport)) {
        LOG.trace("COUNTERS_REPORT skipped, not changed: {}", newCounterReport);
        return Result.SKIPPED;
      }

      // isNeedRequest still reads true here during a flagged run, because execute clears the flag
      // only afterwards. Timer-driven runs therefore send on any inequality.
      if (isNeedRequest() && newCounterReport.compareTo((CounterReport) lastCounterReport) == 0) {
        LOG.trace("COUNTERS_REPORT skipped, not changed significantly: {} -> {}", ((CounterReport) lastCounterReport).getCounterReportData().getNotSentDocs(),
          newCounterReport.getCounterReportData().getNotSentDocs());
        return Result.SKIPPED;
      }

      return sendRequest(newCounterReport);
    }

    return sendRequest(newCounterReport);
  }

  private Result sendRequest(CounterReport newCounterReport) {

    // Attached after the comparisons, so the device is queried only when a post follows.
    newCounterReport.getCounterReportData().setServiceInfo(deviceDataCreator.prepareServiceInfo());

    // Only a posted report becomes the baseline, so a failed one is sent again on the retry.
    RequestResult requestResult = agentApiHandler.postCounterReport(newCounterReport);
    if (requestResult.getResult().equals("")) {
      return Result.FAILED;
    }
    agentModel.addLastRequestDataToMemory(newCounterReport);
    return Result.SUCCESS;
  }

}
