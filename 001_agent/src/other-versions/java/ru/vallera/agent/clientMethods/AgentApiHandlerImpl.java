/*
 * Implements AgentApiHandler by posting each payload through its Post* client; when the answer's
 * result equals NEED_HANDSHAKE, it sends a handshake and then posts once more. Handshakes are
 * built from the AgentModel taken from the AgentService, or from a UUID for polls that ask for
 * one. Every public method is synchronized, so one handler instance runs one post, handshake and
 * retry sequence at a time.
 */
package ru.vallera.agent.clientMethods;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.poll.Poll;
import ru.vallera.agent.api.poll.PollResponse;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v1.cash_info_report.CashInfoReport;
import ru.vallera.agent.api.viki.v1.counters_report.CounterReport;
import ru.vallera.agent.api.viki.v1.registration_report.RegistrationReport;
import ru.vallera.agent.api.viki.v2.handshake.Handshake;

public class AgentApiHandlerImpl implements AgentApiHandler{

  private static final Logger LOG = LoggerFactory.getLogger(AgentApiHandlerImpl.class);
  /**
   * Compared against each answer's result string to trigger the re-handshake and the single retry.
   */
  private static final String NEED_HANDSHAKE = "NEED_HANDSHAKE";
  /**
   * Returned as the result when the Handshake payload cannot be built, so callers see a result
   * instead of an exception.
   */
  public static final String ERROR_GET_HANDSHAKE_DATA = "ERROR_GET_HANDSHAKE_DATA";
  private AgentModel model;

  /**
   * A null service leaves model null, and that null is then passed into new Handshake(model).
   */
  public AgentApiHandlerImpl(AgentService agentService) {
    if (agentService != null) {
      this.model = agentService.getModel();
    }
  }

  @Override
  public synchronized RequestResult postCashInfoReport(CashInfoReport cashInfoReport) {
    RequestResult result = new PostCashInfoReport(cashInfoReport).post();
    if (result.getResult().equals(NEED_HANDSHAKE)) { // Re-Handshake
      result = postHandshake();
      // Retries only when the handshake result is not an empty string, otherwise the handshake's
      // result is returned in place of the report's; ERROR_GET_HANDSHAKE_DATA is non-empty, so it
      // still leads to a retry.
      if (!result.getResult().equals("")) {
        result = new PostCashInfoReport(cashInfoReport).post();
      }
    }
    return result;
  }

  @Override
  public synchronized RequestResult postCounterReport(CounterReport counterReport) {
    RequestResult result = new PostCounterReport(counterReport).post();
    if (result.getResult().equals(NEED_HANDSHAKE)) { // Re-Handshake
      result = postHandshake();
      if (!result.getResult().equals("")) {
        result = new PostCounterReport(counterReport).post();
      }
    }
    return result;
  }

  @Override
  public synchronized RequestResult postHandshake() {
    Handshake handshake;
    try {
      handshake = new Handshake(model);
    } catch (Exception e) {
      return new RequestResult(ERROR_GET_HANDSHAKE_DATA);
    }

    return new PostHandshake(handshake).post();
  }

  /**
   * Works like postHandshake but builds the payload from a UUID string instead of the model.
   */
  public synchronized RequestResult postHandShakeByUuid(String uuid) {
    Handshake handshake;
    try {
      handshake = new Handshake(uuid);
    } catch (Exception e) {
      return new RequestResult(ERROR_GET_HANDSHAKE_DATA);
    }

    return new PostHandshake(handshake).post();
  }

  @Override
  public synchronized PollResponse postPoll(Poll poll) {
    PollResponse pollResult = new PostPoll(poll).post();

    // The handshake outcome is ignored here: the poll is resent once either way, and a second
    // NEED_HANDSHAKE is returned to the caller as is.
    if (pollResult.getResult().equals(NEED_HANDSHAKE)) { // Re-Handshake
      if (poll.isRequestByUuid()) {
        postHandShakeByUuid(poll.getUuid());
      } else {
        postHandshake();
      }
      pollResult = new PostPoll(poll).post();
    }

    return pollResult;
  }

  @Override
  public synchronized RequestResult postRegistrationReport(RegistrationReport registrationReport) {
    RequestResult reportResult = new PostRegistrationReport(registrationReport).post();

    // Like the poll, this resends once whatever the handshake returned.
    if (reportResult.getResult().equals(NEED_HANDSHAKE)) { // Re-Handshake
      postHandshake();
      reportResult = new PostRegistrationReport(registrationReport).post();
    }

    return reportResult;
  }

}
