/*
 * Builds the "data" payload of a v1 registration_report request while the object is constructed.
 * The UUID is taken from the first element of the printer's register data. Cashier, date and type
 * are copied from the external data. Then either the external error data is attached, or cash info
 * is read from the printer to build shop and KKT registration info. Any failure while building is
 * logged and rethrown as a plain Exception. The server's reply is parsed as a RequestResult
 * through HandShakeDeserializer.
 */
package ru.vallera.agent.api.viki.v1.registration_report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.apiUtils.HubApiUtils;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v2.handshake.HandShakeDeserializer;
import ru.vallera.agent.printerService.printerCommands.GetCashInfoData;
import ru.vallera.agent.printerService.printerCommands.GetRegisterData;

public class RegistrationReport extends BaseApiMethod{

	@SerializedName ("data")
	private RegistrationReportData registrationReportData;

	/**
	 * apiResponse and versionApi are set only after the payload is built, and the rethrown
	 * exception carries only a message, so the cause survives only in the log.
	 */
	public RegistrationReport(AgentModel model, RegReportExternalData regReportExternalData) throws Exception {
		super(model);
		LOG.info("<----- Execute RegistrationReport  <{}> ----->", model.getInstanceNumber());

		try {
			requestRegistrationReport(regReportExternalData);
		} catch (Exception e) {
			LOG.error("Error create RegistrationReport {} ",e);
			throw new Exception("Error create RegistrationReport ");
		}
		apiResponse = new RequestResult();
		this.versionApi = "v1";
		LOG.debug("<----- RegistrationReport created ----->");
	}
	
	
	
	@Override
	public Object getData() {
		return registrationReportData;
	}


	@Override
	public String toString() {
		return "registration_report";
	}

	@Override
	public String getVersionApi() {
		return versionApi;
	}

	@Override
	public String getContentType() {
		return "application/json";
	}

	@Override
	public void setUUID(String uuid) {
		this.uuid = uuid;
	}


	@Override
	public Class<? extends BaseApiResponse> getClassResponse() {
		return RequestResult.class;
	}


	/**
	 * Each call builds a new pretty-printing Gson that maps RequestResult through
	 * HandShakeDeserializer.
	 */
	@Override
	public Gson getGsonForResponse() {
		return new GsonBuilder()
	            .setPrettyPrinting()
	            .registerTypeAdapter(RequestResult.class, new HandShakeDeserializer())
	            .create();
	}

	private void requestRegistrationReport(RegReportExternalData regReportExternalData) throws Exception  {
		LOG.debug("RegistrationReport requestRegistrationReport");
		registrationReportData = new RegistrationReportData();
		RegistrationData registrationData = new RegistrationData();
		String[] data = GetRegisterData.build(agentModel).getRegisterData();
		// An empty register-data array throws here, and the constructor turns that into its
		// generic exception.
		setUUID(data[0]);
		registrationReportData.setCashier(regReportExternalData.getCashier());
		registrationReportData.setDate(regReportExternalData.getDate());
		registrationReportData.setType(regReportExternalData.getRegistrationType().toString());
		// With error data present, reason and registrationData are left unset, and the printer's
		// cash info is never read.
		if(regReportExternalData.getErrorData() != null) {
			registrationReportData.setErrorData(regReportExternalData.getErrorData());
		} else {
			int i = 0;
			// The array is reused: from here on it holds cash info, not register data.
			data = GetCashInfoData.build(agentModel).getCashInfoData();
			if (data != null) {
				// The loop only logs each element with its index, for example "- 0 value".
				for (String string : data) {
					LOG.debug("- {} {}", i , string);
					i++;
				}
				registrationData.setShopInfo(HubApiUtils.buildShopInfo(data));
				registrationData.setKktRegistrationInfo(HubApiUtils.buildKKTRegInfo(data));
				registrationData.setFiscalSign(regReportExternalData.getFiscalSign());
				registrationData.setNumberFd(regReportExternalData.getNumberFD());
				// The reason is fixed to "1" only on the successful cash-info path.
				registrationReportData.setReason("1");
				registrationReportData.setRegistrationData(registrationData);
			} else {
				// If the printer returns no cash info, the whole report cannot be built.
				throw new Exception("Error read RegistrationReport");
			}
		}
	}	
}
