/*
 * Gson-mapped holder for the KKT factory number, registry name, FN number, FFD version and
 * FN-registered flag; Lombok @Data generates accessors, equals and hashCode.
 */
package ru.vallera.agent.api.viki.v1.cash_info_report;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class KKTInfo {
    @SerializedName("kkt_factory_number")
    private String kktFactoryNumber;
    @SerializedName("kkt_registry_name")
    private String kktRegistryName;
    @SerializedName("fn_number")
    private String fnNumber;
    @SerializedName("ffd_version")
    private String ffdVersion;
    @SerializedName("fn_registered")
    private Boolean fnRegistered;
}
