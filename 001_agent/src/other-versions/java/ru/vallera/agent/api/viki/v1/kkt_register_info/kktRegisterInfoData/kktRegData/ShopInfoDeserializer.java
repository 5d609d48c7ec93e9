/*
 * Manual Gson deserializer for ShopInfo that copies four string keys into the setters. Other keys
 * present in the reply are skipped.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ShopInfoDeserializer implements JsonDeserializer<ShopInfo> {
    private final String fieldLegalName = "legal_name";
    private final String fieldShopName = "shop_name";
    private final String fieldAddress = "address";
    private final String fieldRealAdress = "real_address";
    private final String fieldInn = "inn";
    private final String fieldKpp = "kpp";

    @Override
    public ShopInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ShopInfo shopInfo = new ShopInfo();
        JsonObject jsonObject = json.getAsJsonObject();

        // Each key must exist and hold a primitive; a missing key makes get return null and the
        // chained getAsString throw, so the whole ShopInfo parse fails.
        shopInfo.setLegalName(jsonObject.get(fieldLegalName).getAsString());
        shopInfo.setAddress(jsonObject.get(fieldAddress).getAsString());
        shopInfo.setRealAddress(jsonObject.get(fieldRealAdress).getAsString());
        shopInfo.setInn(jsonObject.get(fieldInn).getAsString());
        return shopInfo;
    }
}
