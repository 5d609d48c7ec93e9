/*
 * Response holding the result string inherited from BaseApiResponse and the printer's registration
 * data.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info;

import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.KKTRegisterData;

/**
 * Ответ kkt_register_info: результат и регистрационные данные из поля "data".
 */
public class KKTRegisterInfoResponce extends BaseApiResponse {

    /**
     * Stays null until setKktRegisterData is called, so readers must check it before use.
     */
    private KKTRegisterData kktRegisterData;

    @Override
    public String getResult() {
        return result;
    }

    public KKTRegisterData getKktRegisterData() {
        return kktRegisterData;
    }

    public void setKktRegisterData(KKTRegisterData kktRegisterData) {
        this.kktRegisterData = kktRegisterData;
    }
}
