/*
 * Runs the periodic requests of every agent instance in one loop. Each pass walks all AgentService
 * entries in CommonResources. For an instance whose model is ready and whose printer is connected,
 * it repeats the handshake if one is needed, applies at most one service command, executes every
 * request executor and passes each queued request to invokeFailRequest. An instance that is not
 * ready is marked as needing a handshake and costs a 200 ms pause. The fields are working copies
 * reassigned for each instance, and passes are 500 ms apart until the thread is interrupted.
 */
package ru.vallera.agent.agentMain.techProcessThreads;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.serverTransport.ServerTrafficHolder;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentServiceCommands;
import ru.vallera.agent.agentDataTransfer.utils.ComPacket;
import ru.vallera.agent.agentMain.CommonResources;
import ru.vallera.agent.agentMain.techProcessTasks.TechProcessRequestsHolder;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CashInfoRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CommonRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CounterReportRequest;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.clientMethods.AgentApiHandlerImpl;

public class RequestPerformerThread extends Thread {
    private static final Logger LOG = LoggerFactory.getLogger(RequestPerformerThread.class);

    private AgentModel model;
    private AgentService agentService;
    private AgentApiHandlerImpl agentApiHandler;
    private TechProcessRequestsHolder techProcessRequestsHolder;
    private ServerTrafficHolder serverTrafficHolder;

    @Override
    public void run() {
        LOG.debug("RequestPerformerThread started");
        while (!Thread.interrupted()) {
            try {
                // An exception for one instance aborts the rest of this pass. The catch below logs
                // it, and the loop retries all instances after the pause.
                for (Map.Entry<Integer, AgentService> entry : CommonResources.getInstance().entrySetAgentService()) {
                    agentService = entry.getValue();
                    model = agentService.getModel();
                    techProcessRequestsHolder = agentService.getTechProcessRequestsHolder();
                    serverTrafficHolder = agentService.getServerTrafficHolder();
                    agentApiHandler = agentService.getAgentApiHandler();

                    if (model.isReady() && model.isPrinterConnected()) {
                        if (model.isNeedHandshake()) {
                            RequestResult registerHandshakeResult = agentApiHandler.postHandshake();
                            // Any result but the error constant counts as done. On the error
                            // result needHandshake stays set and the handshake is retried next
                            // pass.
                            if (!registerHandshakeResult.getResult().equals(AgentApiHandlerImpl.ERROR_GET_HANDSHAKE_DATA)) {
                                model.setNeedHandshake(false);
                            }
                        }
                        ComPacket serviceCommand;
                        // Service commands force the matching request to run on the next pass
                        if ((serviceCommand = model.getServicePacketToAgent()) != null) {
                            LOG.info("Get service command : {} for instance : {}", serviceCommand.getPacketCommand(), model.getInstanceNumber());
                            // Only these two commands reset a timer; any other command is just
                            // logged.
                            if (serviceCommand.getPacketCommand().equals(AgentServiceCommands.REQUEST_COUNTER_REPORT_DATA)) {
                                techProcessRequestsHolder.getRequestExecutor(CounterReportRequest.class).resetLastRequestTime();
                            }
                            if (serviceCommand.getPacketCommand().equals(AgentServiceCommands.REQUEST_CASH_INFO_REPORT_DATA)) {
                                techProcessRequestsHolder.getRequestExecutor(CashInfoRequest.class).resetLastRequestTime();
                            }
                        }

                        for (CommonRequest request : techProcessRequestsHolder.getRequestExecutors()) {
                            // Readiness is rechecked before each request, so once the model stops
                            // being ready, the remaining requests of this pass are skipped.
                            if (model.isReady()) {
                                request.execute();
                            }
                        }

                        Iterator<CommonRequest> iterator = model.getRequestQueue().iterator();
                        while (iterator.hasNext()) {
                            CommonRequest request = iterator.next();
                            // Same readiness recheck, here for the model's request queue.
                            if (model.isReady()) {
                                request.invokeFailRequest();
                            }
                        }
                    } else {
                        // Forces a new handshake once the instance is ready and connected again.
                        model.setNeedHandshake(true);
                        Thread.sleep(200L);
                    }
                }
            } catch (InterruptedException ie) {
                // Restores the interrupt flag. The sleep below then throws at once, the flag is
                // restored again, and the while check sees it and ends the loop.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                LOG.error("RequestPerformerThread error {}", e);
            }

            try {
                Thread.sleep(500L);
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            }
        }
        // Reached only after an interrupt.
        LOG.error("RequestPerformerThread end");
    }
}
