/*
 * Turns a JSON object into an OfdProvider for Gson by reading eight fixed keys and passing each
 * value to its matching setter; the type and context arguments are not used.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class OfdProviderDeserializer implements JsonDeserializer<OfdProvider> {

    /**
     * These strings are the exact JSON keys read below, so changing one changes which key is
     * looked up.
     */
    private final String fieldName = "name";
    private final String fieldInn = "inn";
    private final String fieldServerHost = "server_host";
    private final String fieldServerPort = "server_port";
    private final String fieldCheckUrl = "check_url";
    private final String fieldCTimer = "c_timer";
    private final String fieldFnTimer = "fn_timer";
    private final String fieldServerIp = "server_ip";

    @Override
    public OfdProvider deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        OfdProvider ofdProvider = new OfdProvider();
        // Throws IllegalStateException when the element is not a JSON object, for example an array
        // or a primitive.
        JsonObject jsonObject = json.getAsJsonObject();
        // Every key must be present, because get returns null for an absent key and the chained
        // getter then throws NullPointerException.
        ofdProvider.setName(jsonObject.get(fieldName).getAsString());
        ofdProvider.setInn(jsonObject.get(fieldInn).getAsString());
        ofdProvider.setServerHost(jsonObject.get(fieldServerHost).getAsString());
        ofdProvider.setServerPort(jsonObject.get(fieldServerPort).getAsString());
        ofdProvider.setCheckUrl(jsonObject.get(fieldCheckUrl).getAsString());
        // Only the two timers are read as integers; the port stays a string as received.
        ofdProvider.setCTimer(jsonObject.get(fieldCTimer).getAsInt());
        ofdProvider.setFnTimer(jsonObject.get(fieldFnTimer).getAsInt());
        ofdProvider.setServerIp(jsonObject.get(fieldServerIp).getAsString());
        return ofdProvider;
    }
}
