/*
 * Turns a JSON object into a ShopInfo by reading five string keys by name and passing each to its
 * setter. This includes shop_name, which reaches the transient shopName field that Gson would
 * otherwise skip.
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

        // The element must be a JSON object, and each of the five keys must be present with a
        // primitive value. get returns null for a missing key, and the chained getAsString then
        // throws.
        JsonObject jsonObject = json.getAsJsonObject();

        shopInfo.setLegalName(jsonObject.get(fieldLegalName).getAsString());
        shopInfo.setShopName(jsonObject.get(fieldShopName).getAsString());
        shopInfo.setAddress(jsonObject.get(fieldAddress).getAsString());
        shopInfo.setRealAddress(jsonObject.get(fieldRealAdress).getAsString());
        shopInfo.setInn(jsonObject.get(fieldInn).getAsString());

        //Поле кпп не читается, значение остаётся по умолчанию
        return shopInfo;
    }
}
