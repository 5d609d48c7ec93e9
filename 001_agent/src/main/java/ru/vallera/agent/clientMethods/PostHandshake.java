/*
 * Posts a Handshake payload through the inherited client and returns the answer as a
 * RequestResult.
 */
package ru.vallera.agent.clientMethods;

import ru.vallera.agent.api.BaseCabinetClient;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v2.handshake.Handshake;

public class PostHandshake extends BaseCabinetClient {

  public PostHandshake(Handshake data) {
    super(data);
  }

  @Override
  public RequestResult post() {
    LOG.debug("Post Handshake start");

    RequestResult result = (RequestResult) super.post();
    // A null answer is replaced with an empty RequestResult, so the handshake caller always gets
    // an object back.
    if (result == null) {
      LOG.info("Result = null");
      result = new RequestResult();
    }

    LOG.debug("Result Post Handshake - " + result);
    return result;
  }

}
