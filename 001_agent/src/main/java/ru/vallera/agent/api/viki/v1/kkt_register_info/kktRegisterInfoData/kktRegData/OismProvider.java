package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

/**
 * Gson form of the oism_provider object. The port is a string and the timeout a nullable Integer.
 */
@Data
public class OismProvider {

    public static String getJsonFieldName() {
        return "oism_provider";
    }

    @SerializedName("server_host")
    private String serverHost;

    @SerializedName("server_ip")
    private String serverIp;

    @SerializedName("server_port")
    private String serverPort;

    @SerializedName("timeout")
    private Integer timeout;
}
