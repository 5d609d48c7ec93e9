/*
 * Holder for the registration payload: shop details and register details. It is filled by
 * KKTRegisterDataDeserializer.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData;

import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfo;

public class KKTRegisterData extends BaseApiResponse {
    private ShopInfo shopInfo;
    private KKTRegInfo kktRegInfo;

    /**
     * A constant is returned here, while the surrounding KKTRegisterInfoResponce holds the parsed
     * "result".
     */
    @Override
    public String getResult() {
        return "";
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public KKTRegInfo getKktRegInfo() {
        return kktRegInfo;
    }

    public void setKktRegInfo(KKTRegInfo kktRegInfo) {
        this.kktRegInfo = kktRegInfo;
    }
}
