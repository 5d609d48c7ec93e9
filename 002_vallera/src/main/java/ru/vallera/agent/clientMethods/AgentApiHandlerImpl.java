/*
 * Posts reports, handshakes and polls for one agent. When a reply's result is NEED_HANDSHAKE, it
 * sends a handshake and repeats the original post once. Every public method is synchronized on the
 * handler, so one instance sends one request at a time. Reports whose final result is
 * FAIL_RESPONSE are wrapped as CommonRequest objects and added to the model's request queue,
 * unless the queue already contains them. The model and service are taken from the AgentService
 * passed in; a null service leaves both fields null.
 */
package ru.vallera.agent.clientMethods;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CashInfoRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CommonRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.CounterReportRequest;
import ru.vallera.agent.agentMain.techProcessTasks.requests.RegistartionReportRequest;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.poll.Poll;
import ru.vallera.agent.api.poll.PollResponse;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v1.cash_info_report.CashInfoReport;
import ru.vallera.agent.api.viki.v1.counters_report.CounterReport;
import ru.vallera.agent.api.viki.v1.registration_report.RegistrationReport;
import ru.vallera.agent.api.viki.v2.handshake.Handshake;

public class AgentApiHandlerImpl implements AgentApiHandler {
	private static final Logger LOG = LoggerFactory.getLogger(AgentApiHandlerImpl.class);
	/**
	 * Compared with a reply's result string to decide whether a handshake and one retry are
	 * needed.
	 */
	private static final String NEED_HANDSHAKE = "NEED_HANDSHAKE";
	public static final String ERROR_GET_HANDSHAKE_DATA = "ERROR_GET_HANDSHAKE_DATA";
	private AgentModel model;
	private AgentService agentService; 
	
	public AgentApiHandlerImpl(AgentService agentService) {
		if (agentService != null) {
			this.agentService =  agentService;
			this.model = agentService.getModel();
		}
	}

	/**
	 * The report is resent only if the handshake did not return FAIL_RESPONSE. When the handshake
	 * fails, its result, not the report's, is returned and checked. So a FAIL_RESPONSE handshake
	 * gets the cash-info report queued. ERROR_GET_HANDSHAKE_DATA still triggers the resend.
	 */
	@Override
	public synchronized RequestResult postCashInfoReport(CashInfoReport request) {
		RequestResult requestResult = new PostCashInfoReport(request).post();
        if(requestResult.getResult().equals(NEED_HANDSHAKE)) {
        	requestResult = postHandshake();
        	if(!requestResult.getResult().equals(BaseApiResponse.FAIL_RESPONSE))
        		requestResult = new PostCashInfoReport(request).post();
        }
        checkHandleResult(requestResult, request);
		return requestResult;
	}

	@Override
	public synchronized RequestResult postCounterReport(CounterReport request) {
		RequestResult requestResult = new PostCounterReport(request).post();
        if(requestResult.getResult().equals(NEED_HANDSHAKE)) {
        	requestResult = postHandshake();
        	if(!requestResult.getResult().equals(BaseApiResponse.FAIL_RESPONSE))
        		requestResult = new PostCounterReport(request).post();
        }
        checkHandleResult(requestResult, request);
		return requestResult;
		}


	/**
	 * If the handshake data cannot be read from the printer, ERROR_GET_HANDSHAKE_DATA is returned
	 * and nothing is sent.
	 */
	@Override
	public synchronized RequestResult postHandshake() {
		Handshake request = null;
		try {
			request = new Handshake(model);
		} catch (Exception e)  {
			return  new RequestResult(ERROR_GET_HANDSHAKE_DATA);
		}
		return new PostHandshake(request).post();
	}

	private synchronized RequestResult postHandshake(Handshake request) {
		return new PostHandshake(request).post();
	}
	
	/**
	 * Sends a handshake built from the given UUID alone, so no printer read is needed. A failed
	 * result is never queued, because a Handshake maps to no CommonRequest.
	 */
	public synchronized RequestResult postHandShakeByUuid(String uiid) {
		Handshake request = null;
		try {
			request = new Handshake(uiid);
		} catch (Exception e)  {
			return  new RequestResult(ERROR_GET_HANDSHAKE_DATA);
		}
		RequestResult requestResult = new PostHandshake(request).post();
		checkHandleResult(requestResult, request);
		return requestResult;
	}
	
	@Override
	public synchronized PollResponse postPoll (Poll request) {
		PollResponse pollResponse = new PostPoll(request).post();
        if(pollResponse.getResult().equals(NEED_HANDSHAKE)) {
        	if(request.isRequestByUuid())
        		postHandShakeByUuid(request.getUuid());
        	else
        		postHandshake();
        	pollResponse = new PostPoll(request).post();
        }
        return pollResponse;
	}

	@Override
	public synchronized RequestResult postRegistrationReport(RegistrationReport request) {
		RequestResult requestResult = new PostRegistrationReport(request).post();
        if(requestResult.getResult().equals(NEED_HANDSHAKE)) {
        	postHandshake();
        	requestResult = new PostRegistrationReport(request).post();
        }
        checkHandleResult(requestResult, request);
		return requestResult;
	}
	
	/**
	 * Acts only on FAIL_RESPONSE. It stamps the current time on the wrapper before checking the
	 * queue, and relies on the queue's contains to skip duplicates.
	 */
	private void checkHandleResult(RequestResult requestResult, BaseApiMethod request) {
		if(requestResult.getResult().equals(BaseApiResponse.FAIL_RESPONSE)) {
			CommonRequest commonRequest = getRequestFromMethod(request);
			// only reports can be queued for resending
			if(commonRequest == null)
				return;
			commonRequest.setLastRequestTime(System.currentTimeMillis());
			if(!model.getRequestQueue().contains(commonRequest)) {
				LOG.info("Add unsuccessful method {} to queue", request);
				model.addRequestToQueue(commonRequest);
			} else
				LOG.info("Skip add unsuccessful method {} to request queue", request);
		}
	}
	
	/**
	 * Picks the queueable wrapper that matches the report type. Any other method type yields null,
	 * which checkHandleResult treats as not queueable.
	 */
	private CommonRequest getRequestFromMethod(BaseApiMethod baseApiMethod) {
		if(baseApiMethod instanceof RegistrationReport) 
			 return new RegistartionReportRequest(agentService, (RegistrationReport) baseApiMethod);
		if(baseApiMethod instanceof CounterReport)
			return new CounterReportRequest(agentService, (CounterReport) baseApiMethod);
		if(baseApiMethod instanceof CashInfoReport)
			return new CashInfoRequest(agentService, (CashInfoReport) baseApiMethod);
		return null;
	}
}
