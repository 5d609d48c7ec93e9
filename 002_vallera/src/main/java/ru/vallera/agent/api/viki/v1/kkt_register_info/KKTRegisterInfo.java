/*
 * Describes the v1 "kkt_register_info" request, which sends no data body and carries only a UUID,
 * version and content type. Its main work is on the response side. getGsonForResponse builds a
 * Gson that maps the reply to KKTRegisterInfoResponce and hands each nested part (register data,
 * shop info and registration info) to its own deserializer. getClassResponse tells the caller
 * which type to parse into.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.KKTRegisterData;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.KKTRegisterDataDeserializer;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfoDeserializer;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfoDeserializer;

public class KKTRegisterInfo extends BaseApiMethod {

    /**
     * Nothing is queried from the device here, unlike CounterReport, so no exception is declared.
     * setUUID is passed the current uuid field, so the value held after super() is kept.
     */
    public KKTRegisterInfo (AgentModel pAgentModel){
        super(pAgentModel);
        LOG.info("<----- Execute KKTRegisterInfo <{}> ----->",pAgentModel.getInstanceNumber());
        setUUID(uuid);
        apiResponse = new KKTRegisterInfoResponce();
        versionApi = "v1";
        LOG.debug("<----- KKTRegisterInfo created ----->");
    }

    @Override
    public Object getData() {
        //В этом запросе поля data, нет. Поэтому мы его не заполняем.
        //Дата выступает только в реализации интерфейса.
        return null;
    }

    @Override
    public String toString() {
        return "kkt_register_info";
    }

    @Override
    public String getVersionApi() {
        return versionApi;
    }

    @Override
    public String getContentType() {
        return  "application/json";
    }

    @Override
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Class<? extends BaseApiResponse> getClassResponse() {
        return KKTRegisterInfoResponce.class;
    }

    @Override
    public Gson getGsonForResponse() {

        // Each adapter is bound to one exact class, so nested objects of those types inside the
        // reply are routed to the matching deserializer. A fresh Gson is built on every call.
        return new GsonBuilder().setPrettyPrinting()
                .registerTypeAdapter(KKTRegisterInfoResponce.class,new KKTRegisterInfoAnswerDeserialazer()).
                        registerTypeAdapter(KKTRegisterData.class,new KKTRegisterDataDeserializer()).
                registerTypeAdapter(ShopInfo.class,new ShopInfoDeserializer()).
                        registerTypeAdapter(KKTRegInfo.class,new KKTRegInfoDeserializer()).create();

    }

}
