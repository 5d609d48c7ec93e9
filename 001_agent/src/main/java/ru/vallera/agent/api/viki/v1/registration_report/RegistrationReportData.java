/*
 * Gson form of the report's data object. With Gson's default settings null fields are left out, so
 * a report that fills only error_data or only registration_data sends just that block.
 */
package ru.vallera.agent.api.viki.v1.registration_report;

import com.google.gson.annotations.SerializedName;
import lombok.Data;
import ru.vallera.agent.api.viki.ErrorData;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.Cashier;

/**
 * Поле "data" отчёта о регистрации: либо данные регистрации, либо данные ошибки.
 */
@Data
public class RegistrationReportData {

    @SerializedName("cashier")
    private Cashier cashier;

    @SerializedName("date")
    private String date;

    @SerializedName("type")
    private String type;

    @SerializedName("reason")
    private String reason;

    @SerializedName("error_data")
    private ErrorData errorData;

    @SerializedName("registration_data")
    private RegistrationData registrationData;
}
