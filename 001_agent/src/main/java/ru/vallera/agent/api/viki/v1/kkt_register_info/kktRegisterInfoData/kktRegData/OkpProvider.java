/*
 * Holds connection settings that Gson fills from the JSON keys okp_ip, okp_port and timeout, with
 * Lombok generating accessors, equals, hashCode and toString.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData;

import com.google.gson.annotations.SerializedName;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class OkpProvider {

    /**
     * Static key name "okp_provider" for callers that look this object up.
     */
    public static String getJsonFieldName() {
        return "okp_provider";
    }

    @SerializedName("okp_ip")
    private String okpIp;

    @SerializedName("okp_port")
    private String okpPort;

    @SerializedName("timeout")
    private Integer timeout;
}
