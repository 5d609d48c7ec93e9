/*
 * Performs one pass of request work for each registered agent service. For each device it runs a
 * handshake if one is needed, turns at most one queued printer service command into a pending
 * request, then runs each request executor and postponed registration request while the device
 * stays ready. Devices that are not ready or whose printer is disconnected are flagged to
 * handshake again. run visits the services once and returns, so repeating the work depends on
 * whatever runs this thread.
 */
package ru.vallera.agent.agentMain.techProcessThreads;

import java.util.Map;

import org.comproxy.tcp.AgentServiceCommands;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentMain.CommonResources;
import ru.vallera.agent.agentMain.techProcessTasks.TechProcessRequestsHolder;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CashInfoRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CommonRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CounterReportRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.RegistartionReportRequest;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.clientMethods.AgentApiHandlerImpl;

public class RequestPerformerThread extends Thread {

    private static final Logger LOG = LoggerFactory.getLogger(RequestPerformerThread.class);


    @Override
    public void run() {
        try {
            for (Map.Entry <Integer, AgentService> entry : CommonResources.getInstance().entrySetAgentService()) {
                forDevice(entry.getValue());
            }
        } catch (InterruptedException e) {
            // Restoring the interrupt flag ends the pass, and services not yet visited are
            // skipped.
            Thread.currentThread().interrupt();
        } catch (Throwable e) {
            // Any other failure for one device also ends the pass for the devices after it.
            LOG.error("RequestPerformerThread error", e);
        }
    }

    private void forDevice(final AgentService agentService) throws Exception{
        final AgentModel model = agentService.getModel();
        final TechProcessRequestsHolder techProcessRequestsHolder = agentService.getTechProcessRequestsHolder();
        final AgentApiHandlerImpl agentApiHandler = agentService.getAgentApiHandler();

        // Если не готов или отключился принтер, дальше ничего не делаем
        if (model.isReady() && model.isPrinterConnected()) {

            // Выполняется, пока handshake не пройдет успешно
            if (model.isNeedHandshake()) {
                final RequestResult requestResult = agentApiHandler.postHandshake();
                // Any result other than this error string clears the flag. On that error the flag
                // stays set and the handshake is retried on the next pass.
                if (!requestResult.getResult().equals("ERROR_GET_HANDSHAKE_DATA")) {
                    model.setNeedHandshake(false);
                }
            }

            // Обработка сервисной команды из очереди принтера
            AgentServiceCommands serviceCommand;
            // peek rather than poll: the command stays queued during the wait, so an interrupted
            // sleep leaves it in place for the next pass. Only one command is handled per pass.
            if ((serviceCommand = model.getFromPrinterServiceCmdQueue().peek()) != null) {
                LOG.info("Get service command : {} for instance : {}", serviceCommand, model.getInstanceNumber());
                switch (serviceCommand) {
                    case REQUEST_COUNTER_REPORT_DATA:
                        // Ждем секунду перед запросом
                        LOG.trace("Postpone request for 1 sec");
                        Thread.sleep(1000);
                        model.getFromPrinterServiceCmdQueue().poll();
                        // Вычитываем данные по счетчикам
                        techProcessRequestsHolder.getRequestExecutor(CounterReportRequest.class).setNeedRequest(true);
                        break;

                    case REQUEST_CASH_INFO_REPORT_DATA:
                        // Ждем 3 сек перед запросом. См. CashInfoRequest
                        LOG.trace("Postpone request for 3 sec");
                        Thread.sleep(3000);
                        model.getFromPrinterServiceCmdQueue().poll();
                        techProcessRequestsHolder.getRequestExecutor(CashInfoRequest.class).setNeedRequest(true);
                        break;

                    case ON_RECONNECT:
                        // Переподключение: перечитываем счетчики с принтера
                        model.getFromPrinterServiceCmdQueue().poll();
                        techProcessRequestsHolder.getRequestExecutor(CounterReportRequest.class).setNeedRequest(true);
                        break;
                }
            }

            for (final CommonRequest commonRequest : techProcessRequestsHolder.getRequestExecutors()) {
                // Readiness is checked again before each executor. If the device drops out partway
                // through, the remaining executors are skipped in this pass.
                if (model.isReady()) {
                    commonRequest.execute();
                }
            }

            // Postponed registration requests are replayed only after the regular executors, under
            // the same readiness check.
            for (final RegistartionReportRequest commonRequest : model.getRequestQueue()) {
                if (model.isReady()) {
                    commonRequest.invokePostponedRequest();
                }
            }

        } else {
            // Forcing a new handshake means that once the printer is ready again, the next pass
            // starts with postHandshake. The 200 ms sleep paces the loop while the device is not
            // ready.
            model.setNeedHandshake(true);
            Thread.sleep(200);
        }
    }
}
