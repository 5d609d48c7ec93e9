/*
 * Wraps a CashInfoReport in the inherited posting client and narrows the posted answer to
 * RequestResult.
 */
package ru.vallera.agent.clientMethods;

import ru.vallera.agent.api.BaseCabinetClient;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v1.cash_info_report.CashInfoReport;

public class PostCashInfoReport extends BaseCabinetClient {

  public PostCashInfoReport(CashInfoReport report) {
    super(report);
  }

  @Override
  public RequestResult post() {
    LOG.debug("Post CashInfoReport start");

    RequestResult result = (RequestResult) super.post();
    // A null answer becomes an empty RequestResult, so callers such as the re-handshake checks
    // always get an object.
    if(result == null) {
      LOG.info("Result = null");
      result = new RequestResult();
    }

    LOG.debug("Result Post CashInfoReport - " + result);
    return result;
  }

}
