/*
 * Gson form of the cashier object; getJsonFieldName returns the key under which it sits in task
 * data.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

/**
 * Кассир из данных задачи регистрации (объект "cashier").
 */
@Data
public class Cashier {

    public static String getJsonFieldName() {
        return "cashier";
    }

    @SerializedName("name")
    private String name;
}
