/*
 * Declares five posting operations: cash info, counter and registration reports, a handshake, and
 * a poll. The report and handshake calls return a RequestResult, while the poll returns a
 * PollResponse that carries its own result string.
 */
package ru.vallera.agent.clientMethods;

import ru.vallera.agent.api.poll.Poll;
import ru.vallera.agent.api.poll.PollResponse;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v1.cash_info_report.CashInfoReport;
import ru.vallera.agent.api.viki.v1.counters_report.CounterReport;
import ru.vallera.agent.api.viki.v1.registration_report.RegistrationReport;

public interface AgentApiHandler {

  RequestResult postCashInfoReport(CashInfoReport cashInfoReport);

  RequestResult postHandshake();

  PollResponse postPoll(Poll poll);

  RequestResult postCounterReport(CounterReport counterReport);

  RequestResult postRegistrationReport(RegistrationReport registrationReport);
}
