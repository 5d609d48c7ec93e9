/*
 * Base for the agent's periodic server requests: a scheduler calls execute, which runs the
 * subclass's invokeRequest when a request was flagged or the retry timer has expired, then rearms
 * that timer according to the outcome. The force argument is the long timer's expiry, and that
 * timer is restarted only on SUCCESS. Subclasses supply the period in seconds and the request
 * itself.
 */
package ru.vallera.agent.agentMain.techProcessTasks.requests;

import java.time.Duration;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.clientMethods.AgentApiHandler;
import ru.vallera.utils.time.Timer;

public abstract class CommonRequest {

    private static final Random RANDOM = new Random();

    public static final Duration DEFAULT_MAX_SKIP_INTERVAL = Duration.ofHours(1);

    protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());

    private final Timer lastRequestTimer;
    private final Timer longTimer;

    private final Duration defaultRequestPeriod;

    protected volatile boolean needRequest = true;

    protected final AgentService agentService;
    protected final AgentApiHandler agentApiHandler;
    protected final AgentModel agentModel;

    public CommonRequest(AgentService agentService) {
        this.agentService = agentService;
        this.agentApiHandler = agentService.getAgentApiHandler();
        this.agentModel = agentService.getModel();

        // Overridable interval methods run here, before the subclass constructor body, so
        // overrides may only read static state such as configuration.
        this.defaultRequestPeriod = Duration.ofSeconds(getRequestTimeInterval());
        this.lastRequestTimer = Timer.expired(defaultRequestPeriod);
        this.longTimer = Timer.of(getRequestTimeLongInterval());
    }

    protected abstract long getRequestTimeInterval();

    protected Duration getShortInterval() {
      return defaultRequestPeriod;
    }

    protected Duration getRequestTimeLongInterval() {
      return DEFAULT_MAX_SKIP_INTERVAL;
    }

    public void execute() throws Exception {
      // Read once so the same value gates the call and decides whether the flag is cleared at the
      // end. needRequest starts true, so the first execute always runs.
      boolean isNeedRequest = isNeedRequest();
      if(!isNeedRequest && !isTimeout()) {
          return;
      }
      try {
        Result result = invokeRequest(longTimer.isExpired());
        if (result == Result.FAILED) {
            setLastRequestTimeOnFail();
            return;
        }

        // SKIPPED also waits the normal short interval, but only SUCCESS restarts the long timer,
        // so an unbroken run of skips ends in a forced request.
        setLastRequestTime();

        if (result == Result.SUCCESS) {
            longTimer.restart();
        }

      } catch (Exception e) {
        LOG.error("Error {}", e);
        setLastRequestTimeOnFail();
      }
      finally {
          if (isNeedRequest) {
            setNeedRequest(false);
          }
      }
    }

    protected boolean isNeedRequest() { return needRequest; }

    public boolean isTimeout() {
        return lastRequestTimer.isExpired();
    }

    protected abstract Result invokeRequest(boolean force) throws Exception;

    public void resetLastRequestTime() {
        lastRequestTimer.restart(Duration.ZERO);
    }

    public void setNeedRequest(boolean needRequest) {
        this.needRequest = needRequest;
    }

    private void setLastRequestTimeOnFail() {
      lastRequestTimer.restart( getShortInterval().plusSeconds( randomSecondsOnFail() ) );
    }

    private static long randomSecondsOnFail() {
        // Gives 60 to 299 s; with the registration request's 30 s period a failure waits 90 to 329
        // s before the next try.
        return 60 + RANDOM.nextInt(240);
    }

    private void setLastRequestTime() {
        lastRequestTimer.restart(getShortInterval());
    }

    public enum Result {
        FAILED, SUCCESS, SKIPPED
    }

}
