/*
 * Gson form of the registration_data object: shop and registration info read from the printer,
 * plus the fiscal document's sign and number.
 */
package ru.vallera.agent.api.viki.v1.registration_report;

import com.google.gson.annotations.SerializedName;
import lombok.Data;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfo;

/**
 * Данные успешной регистрации, прочитанные из ККТ, с номером и фискальным признаком документа.
 */
@Data
public class RegistrationData {

    @SerializedName("shop_info")
    private ShopInfo shopInfo;

    @SerializedName("kkt_registration_info")
    private KKTRegInfo kktRegistrationInfo;

    /**
     * Sign and document number are strings, so Gson writes them as quoted JSON strings, not
     * numbers.
     */
    @SerializedName("fiscal_sign")
    private String fiscalSign;

    @SerializedName("number_fd")
    private String numberFd;
}
