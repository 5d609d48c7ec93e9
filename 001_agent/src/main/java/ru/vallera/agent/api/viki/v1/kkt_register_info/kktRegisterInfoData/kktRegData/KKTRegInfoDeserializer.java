/*
 * Manual Gson deserializer for KKTRegInfo that reads each key by name rather than by annotations.
 * Every key listed in the fields must be present: jsonObject.get returns null for a missing one,
 * and the chained getAs call then throws. Arrays are copied element by element through the add
 * methods, and the ofd_provider object goes into KKTRegInfo's string map rather than its
 * OfdProvider field.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

public class KKTRegInfoDeserializer implements JsonDeserializer<KKTRegInfo> {
    private final String fieldRegistryNumber = "registry_number";
    private final String fieldSenderEmail = "sender_email";
    private final String fieldTaxModes = "tax_modes";
    private final String fieldAutonomic = "autonomic";
    private final String fieldOfdProvider = "ofd_provider";
    private final String fieldWorkMode = "work_modes";

    @Override
    public KKTRegInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        KKTRegInfo kktRegInfo = new KKTRegInfo();
        JsonObject jsonObject = json.getAsJsonObject();

        kktRegInfo.setRegistryNumber(jsonObject.get(fieldRegistryNumber).getAsString());
        kktRegInfo.setSenderEmail(jsonObject.get(fieldSenderEmail).getAsString());
        JsonArray arrayTaxModes = jsonObject.get(fieldTaxModes).getAsJsonArray();
        // Each array element must be a primitive, since getAsString throws on a nested object or
        // array. For example, ["A","B"] appends A then B.
        for (JsonElement taxMode: arrayTaxModes) {
            kktRegInfo.addTaxMode(taxMode.getAsString());
        }
        kktRegInfo.setAutonomic(jsonObject.get(fieldAutonomic).getAsBoolean());

        JsonObject ofdProvider = jsonObject.get(fieldOfdProvider).getAsJsonObject();
        // Each key/value pair of ofd_provider is copied into the map as a string, so
        // {"server_port":0} is stored as "server_port" → "0". That string form is what isClear
        // compares against.
        for(Map.Entry<String, JsonElement> entry: ofdProvider.entrySet()) {
            kktRegInfo.addOfdProvider(entry.getKey(), entry.getValue().getAsString());
        }
        JsonArray arrayWorkMode = jsonObject.get(fieldWorkMode).getAsJsonArray();
        for (JsonElement workMode: arrayWorkMode) {
            kktRegInfo.addWorkMode(workMode.getAsString());
        }

        return kktRegInfo;
    }
}
