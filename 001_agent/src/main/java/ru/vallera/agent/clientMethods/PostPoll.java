/*
 * Posts a Poll through the inherited client and casts the answer to PollResponse.
 */
package ru.vallera.agent.clientMethods;

import ru.vallera.agent.api.BaseCabinetClient;
import ru.vallera.agent.api.poll.Poll;
import ru.vallera.agent.api.poll.PollResponse;

public class PostPoll extends BaseCabinetClient {
  public PostPoll(Poll poll) {
    super(poll);
  }

  @Override
  public PollResponse post() {
    LOG.debug("Post Poll start");

    PollResponse result = (PollResponse) super.post();
    // A null answer becomes an empty PollResponse, so the caller can still read its result.
    if (result == null) {
      LOG.info("Result = null");
      result = new PollResponse();
    }

    LOG.debug("Result Post Poll - " + result);
    return result;
  }

}
