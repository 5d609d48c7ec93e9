/*
 * Gson-mapped holder for the cash number, design number, design creation time and MD5, and IP
 * address; Lombok @Data generates its accessors, equals and hashCode.
 */
package ru.vallera.agent.api.viki.v1.cash_info_report;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class DeviceConfiguration {
    @SerializedName("cash_number")
    private Integer cashNumber;
    @SerializedName("design_number")
    private Integer designNumber;
    @SerializedName("design_created_at")
    private String designCreatedAt;
    @SerializedName("design_md5")
    private String designMd5;
    @SerializedName("ip")
    private String ip;
}
