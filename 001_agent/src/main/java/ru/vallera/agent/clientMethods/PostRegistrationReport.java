/*
 * Wraps a RegistrationReport in the inherited posting client and narrows the posted answer to
 * RequestResult for the handler's re-handshake check.
 */
package ru.vallera.agent.clientMethods;

import ru.vallera.agent.api.BaseCabinetClient;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v1.registration_report.RegistrationReport;

public class PostRegistrationReport extends BaseCabinetClient {

  public PostRegistrationReport(RegistrationReport registrationReport) {
    super(registrationReport);
  }

  @Override
  public RequestResult post() {
    LOG.debug("Post RegistrationReport start");

    RequestResult result = (RequestResult) super.post();
    // A null answer is swapped for an empty RequestResult, so callers never receive null.
    if(result == null) {
      LOG.info("Result = null");
      result = new RequestResult();
    }

    LOG.debug("Result Post RegistrationReport - " + result);
    return result;
  }

}
