package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

/**
 * Gson form of the ofd_provider object, with the names OfdProviderDeserializer reads. The port is
 * a string and the timers are nullable Integers.
 */
@Data
public class OfdProvider {

    public static String getJsonFieldName() {
        return "ofd_provider";
    }

    @SerializedName("name")
    private String name;

    @SerializedName("inn")
    private String inn;

    @SerializedName("server_host")
    private String serverHost;

    @SerializedName("server_ip")
    private String serverIp;

    @SerializedName("server_port")
    private String serverPort;

    @SerializedName("check_url")
    private String checkUrl;

    @SerializedName("fn_timer")
    private Integer fnTimer;

    @SerializedName("c_timer")
    private Integer cTimer;
}
