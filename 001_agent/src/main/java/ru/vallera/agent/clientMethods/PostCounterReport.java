/*
 * Wraps a CounterReport in the inherited posting client and casts whatever the post returns to
 * RequestResult.
 */
package ru.vallera.agent.clientMethods;

import ru.vallera.agent.api.BaseCabinetClient;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v1.counters_report.CounterReport;

public class PostCounterReport extends BaseCabinetClient {

  public PostCounterReport(CounterReport counterReport) {
    super(counterReport);
  }

  @Override
  public RequestResult post() {
    LOG.debug("Post CounterReport start");

    RequestResult result = (RequestResult) super.post();
    // If the post yields null, an empty RequestResult is returned instead, so the caller's result
    // check never sees null here.
    if (result == null) {
      LOG.info("Result = null");
      result = new RequestResult();
    }

    LOG.debug("Result Post CounterReport - " + result);
    return result;
  }

}
