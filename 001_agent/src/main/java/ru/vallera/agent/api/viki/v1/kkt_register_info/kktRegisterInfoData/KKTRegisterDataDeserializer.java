/*
 * Gson deserializer for KKTRegisterData. It splits the object into "kkt_registration_info" and
 * "shop_info" and sends each back to the context under its own type. This lets separately
 * registered adapters, such as KKTRegInfoDeserializer and ShopInfoDeserializer, parse them.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfo;

public class KKTRegisterDataDeserializer implements JsonDeserializer<KKTRegisterData> {
    private final String fieldKKTRegInfo = "kkt_registration_info";
    private final String fieldShopInfo = "shop_info";

    @Override
    public KKTRegisterData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        KKTRegisterData kktRegisterData = new KKTRegisterData();
        JsonObject jsonObject = json.getAsJsonObject();
        // The two keys are parsed independently, so their order here does not affect the result. A
        // missing key passes null to the context for that part.
        kktRegisterData.setKktRegInfo(context.deserialize(jsonObject.get(fieldKKTRegInfo), KKTRegInfo.class));
        kktRegisterData.setShopInfo(context.deserialize(jsonObject.get(fieldShopInfo), ShopInfo.class));
        return kktRegisterData;
    }
}
