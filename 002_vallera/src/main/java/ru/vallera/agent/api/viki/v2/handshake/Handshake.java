/*
 * Represents a v2 handshake request whose payload is a fresh CashData serialized as "data". The
 * one-argument model constructor reads register data from the printer and stores its first element
 * as the UUID, both here and as the model's current UUID. The UUID-only constructor passes a null
 * model to the superclass. The model-plus-UUID constructor reads nothing from the printer and
 * throws no checked exception. Replies are parsed as RequestResult through HandShakeDeserializer.
 */
package ru.vallera.agent.api.viki.v2.handshake;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v2.handshake.handShakeData.CashData;
import ru.vallera.agent.printerService.printerCommands.GetRegisterData;

public class Handshake extends BaseApiMethod {
	private static final Logger LOG = LoggerFactory.getLogger(Handshake.class);
	
	public Handshake(AgentModel model) throws Exception {
		super(model);
		LOG.info("<----- Execute Handshake <{}> ----->", model.getInstanceNumber());
        try {
			requestRegKktDataFromFR();
			// The response holder and version are set only when the printer read succeeds;
			// otherwise the cause is logged and replaced by a plain exception.
			apiResponse = new RequestResult();
			this.versionApi = "v2";
			LOG.debug("<----- Handshake created ----->");
		} catch (Exception e) {
			LOG.error("<----- Error create Handshake {} ----->", e);
			throw new Exception("Error create Handshake ");
		}
	}
	
	public Handshake(String uuid) throws Exception {
		super(null);
		this.uuid = uuid;
		// The null check keeps logging from failing when no model is held, and prints 0 instead.
		LOG.info("<----- Execute Handshake <{}> ----->", agentModel == null ? 0 : agentModel.getInstanceNumber());
		try {
			apiResponse = new RequestResult();
			this.versionApi = "v2";
			LOG.debug("<----- Handshake created ----->");
		} catch (Exception e) {
			LOG.error("<----- Error create Handshake {} ----->", e);
			throw new Exception("Error create Handshake ");
		}
	}
	
	/**
	 * This constructor does not update the model's current UUID.
	 */
	public Handshake(AgentModel model, String uuid) {
		super(model);
		this.uuid = uuid;
		apiResponse = new RequestResult();
		this.versionApi = "v2";
	}

	@SerializedName ("data")
	private CashData cashData = new CashData();
	
	@Override
	public Object getData() {
		return cashData;
	}
	
	@Override
	public String toString() {
		return "handshake";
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
        LOG.debug(" Set UUID {}", uuid);
	}

	
	@Override
	public Class<? extends BaseApiResponse> getClassResponse() {
		return RequestResult.class;
	}
	
	@Override
	public Gson getGsonForResponse() {
		return new GsonBuilder()
	            .setPrettyPrinting()
	            .registerTypeAdapter(RequestResult.class, new HandShakeDeserializer())
	            .create();
	}

	
    /**
     * This needs a non-null agentModel. An empty register-data array throws here, and the
     * constructor converts that into its own exception.
     */
    private void requestRegKktDataFromFR() throws Exception {
		String[] data = GetRegisterData.build(agentModel).getRegisterData();
		setUUID(data[0]);
		agentModel.setCurrentUIID(uuid);
	}
}
