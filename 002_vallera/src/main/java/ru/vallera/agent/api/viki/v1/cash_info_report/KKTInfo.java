/*
 * Gson-mapped device section of the cash info report, carrying factory and registry names, the FN
 * number, the FFD version and the FN registration flag. Strings default to "" and the flag to
 * false, so Gson, which omits nulls by default, still writes every key. fnRegistryName is
 * transient and never serialized, yet equals and hashCode include it.
 */
package ru.vallera.agent.api.viki.v1.cash_info_report;

import com.google.gson.annotations.SerializedName;

public class KKTInfo {

    public String getKktFactoryNumber() {
        return kktFactoryNumber;
    }

    public void setKktFactoryNumber(String kktFactoryNumber) {
        this.kktFactoryNumber = kktFactoryNumber;
    }

    public String getKktRegistryName() {
        return kktRegistryName;
    }

    public void setKktRegistryName(String kktRegistryName) {
        this.kktRegistryName = kktRegistryName;
    }

    public String getFnNumber() {
        return fnNumber;
    }

    public void setFnNumber(String fnNumber) {
        this.fnNumber = fnNumber;
    }

    public String getFnRegistryName() {
        return fnRegistryName;
    }

    public void setFnRegistryName(String fnRegistryName) {
        this.fnRegistryName = fnRegistryName;
    }

    public String getFfdVersion() {
        return ffdVersion;
    }

    public void setFfdVersion(String ffdVersion) {
        this.ffdVersion = ffdVersion;
    }

    public boolean isFnRegistered() {
        return fnRegistered;
    }

    public void setFnRegistered(boolean fnRegistered) {
        this.fnRegistered = fnRegistered;
    }

    /**
     * Includes fnRegistryName even though it is transient, so two objects that serialize to
     * identical JSON can still be unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KKTInfo kktInfo = (KKTInfo) o;

        if (fnRegistered != kktInfo.fnRegistered) return false;
        if (kktFactoryNumber != null ? !kktFactoryNumber.equals(kktInfo.kktFactoryNumber) : kktInfo.kktFactoryNumber != null)
            return false;
        if (kktRegistryName != null ? !kktRegistryName.equals(kktInfo.kktRegistryName) : kktInfo.kktRegistryName != null)
            return false;
        if (fnNumber != null ? !fnNumber.equals(kktInfo.fnNumber) : kktInfo.fnNumber != null) return false;
        if (fnRegistryName != null ? !fnRegistryName.equals(kktInfo.fnRegistryName) : kktInfo.fnRegistryName != null)
            return false;
        return ffdVersion != null ? ffdVersion.equals(kktInfo.ffdVersion) : kktInfo.ffdVersion == null;
    }

    /**
     * Folds the same six fields as equals with 31 * result + fieldHash, using 0 for null strings
     * and 1 or 0 for the flag.
     */
    @Override
    public int hashCode() {
        int result = kktFactoryNumber != null ? kktFactoryNumber.hashCode() : 0;
        result = 31 * result + (kktRegistryName != null ? kktRegistryName.hashCode() : 0);
        result = 31 * result + (fnNumber != null ? fnNumber.hashCode() : 0);
        result = 31 * result + (fnRegistryName != null ? fnRegistryName.hashCode() : 0);
        result = 31 * result + (ffdVersion != null ? ffdVersion.hashCode() : 0);
        result = 31 * result + (fnRegistered ? 1 : 0);
        return result;
    }

    @SerializedName("kkt_factory_number")
    private String kktFactoryNumber = "";

    @SerializedName("kkt_registry_name")
    private String kktRegistryName = "";

    @SerializedName("fn_number")
    private String fnNumber = "";

    /**
     * Transient excludes this field from Gson output and Java serialization; it still takes part
     * in equality.
     */
    transient private String fnRegistryName = "";
    @SerializedName("ffd_version")
    private String ffdVersion = "";
    /**
     * CashInfoReport passes its FN status result, true for status 3 or above, to the builder that
     * creates this object.
     */
    @SerializedName("fn_registered")
    private boolean fnRegistered = false;
}
