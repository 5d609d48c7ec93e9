/*
 * Posts a registration report, either through the base class's execute or, for an entry in the
 * agent model's request queue, through invokePostponedRequest. The period is fixed at 30 seconds,
 * and every call returns SUCCESS whatever the server answers.
 */
package ru.vallera.agent.agentMain.techProcessTasks.requests;

import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.viki.v1.registration_report.RegistrationReport;

public class RegistartionReportRequest extends CommonRequest {

    private RegistrationReport registrationReport;

    @Override
    protected long getRequestTimeInterval() {
      return 30L;
    }

    public RegistartionReportRequest(AgentService agentService) {
        super(agentService);
    }

    public RegistartionReportRequest(AgentService agentService, RegistrationReport registrationReport) {
      super(agentService);
      this.registrationReport = registrationReport;
    }

    @Override
    public Result invokeRequest(boolean force) {

        agentApiHandler.postRegistrationReport(registrationReport);
        return Result.SUCCESS;

    }

    public void invokePostponedRequest(){
        if (isTimeout()) {
          LOG.debug("Invoke method from requestQueue : {} for instance : {}", this,
            agentModel.getInstanceNumber());

          // Called directly, so the base class timers and flag are left as they are. The entry
          // leaves the queue only after the post, and it stays for a later call while the timer
          // has not expired.
          invokeRequest(true);

          agentModel.getRequestQueue().remove(this);
        }
    }

}
