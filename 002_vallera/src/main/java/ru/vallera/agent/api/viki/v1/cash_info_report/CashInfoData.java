/*
 * Payload of the cash info report, built by CashInfoReport and serialized by Gson with snake_case
 * keys. It holds shop, device and registration info, several string fields, and a versions list.
 * The list has fixed positions: 0 agent, 1 KKT, 2 Fito. The constructor creates that list, and the
 * version setters and getters read and write those positions.
 */
package ru.vallera.agent.api.viki.v1.cash_info_report;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfo;

public class CashInfoData {

    @SerializedName("shop_info")
    private ShopInfo shopInfo;

    @SerializedName("kkt_info")
    private KKTInfo kktInfo;

    /**
     * Fills every object field with a default so a freshly built payload serializes without null
     * sections, and seeds the three version slots that the index-based setters depend on.
     */
    public CashInfoData() {
        shopInfo = new ShopInfo();
        kktInfo = new KKTInfo();
        kktRegInfo = new KKTRegInfo();

        versions = new ArrayList<>();

        // Insertion order sets the slot indexes: add order 0, 1, 2 must match the set and get
        // calls below, or versions land under the wrong entry.
        versions.add(new AgentVersion());
        versions.add(new KKTVersion());
        versions.add(new FitoVersion());
    }

    @SerializedName("kkt_registration_info")
    private KKTRegInfo kktRegInfo;

    /**
     * Always three entries after construction; set(int) replaces and never grows the list, so a
     * list shorter than three makes the version setters throw IndexOutOfBoundsException.
     */
    @SerializedName("versions")
    private ArrayList<BaseVersion> versions;

    @SerializedName("is_fn")
    private boolean isFn = true;

    /**
     * String fields start as "" rather than null; Gson omits null fields by default, so these keys
     * are always present in the JSON.
     */
    @SerializedName("kkt_expire_date")
    private String kktExpireDate = "";

    @SerializedName("automatic_device_number")
    private String automaticDeviceNumber = "";

    @SerializedName("local_time")
    private String localTime = "";

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public KKTInfo getKktInfo() {
        return kktInfo;
    }

    public void setKktInfo(KKTInfo kktInfo) {
        this.kktInfo = kktInfo;
    }

    public KKTRegInfo getKktRegInfo() {
        return kktRegInfo;
    }

    public void setKktRegInfo(KKTRegInfo kktRegInfo) {
        this.kktRegInfo = kktRegInfo;
    }

    public boolean isFn() {
        return isFn;
    }

    public void setFn(boolean fn) {
        isFn = fn;
    }

    public String getKktExpireDate() {
        return kktExpireDate;
    }

    public void setKktExpireDate(String kktExpireDate) {
        this.kktExpireDate = kktExpireDate;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    /**
     * Replaces slot 0 in place; the other version entries are untouched.
     */
    public void setAgentVersion(AgentVersion agentVersion) {
        versions.set(0, agentVersion);
    }

    public void setKktVersion(KKTVersion kktVersion) {
        versions.set(1, kktVersion);
    }

    public void setFitoVersion(FitoVersion fitoVersion) {
        versions.set(2, fitoVersion);
    }

    /**
     * Reads slot 2, which holds the default FitoVersion from the constructor unless setFitoVersion
     * replaced it.
     */
    public String getFitoVersion() {
        return versions.get(2).getVersion();
    }

    public String getKktVersion() {
        return versions.get(1).getVersion();
    }

    /**
     * The product comes from the KKT entry in slot 1, not from a separate field.
     */
    public String getProductName() {
        return versions.get(1).getProduct();
    }

    public String getAutomaticDeviceNumber() {
        return automaticDeviceNumber;
    }

    public void setAutomaticDeviceNumber(String automaticDeviceNumber) {
        this.automaticDeviceNumber = automaticDeviceNumber;
    }

    /**
     * Compares every field except localTime, so two snapshots taken at different moments but with
     * identical device data are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CashInfoData that = (CashInfoData) o;

        if (isFn != that.isFn) return false;
        if (versions != null ? !versions.equals(that.versions) : that.versions != null) return false;
        if (shopInfo != null ? !shopInfo.equals(that.shopInfo) : that.shopInfo != null) return false;
        if (kktInfo != null ? !kktInfo.equals(that.kktInfo) : that.kktInfo != null) return false;
        if (kktRegInfo != null ? !kktRegInfo.equals(that.kktRegInfo) : that.kktRegInfo != null) return false;
        if (kktExpireDate != null ? !kktExpireDate.equals(that.kktExpireDate) : that.kktExpireDate != null)
            return false;
        return automaticDeviceNumber != null ? automaticDeviceNumber.equals(that.automaticDeviceNumber) : that.automaticDeviceNumber == null;
    }

    /**
     * Uses the same fields as equals, localTime excluded, folding each into the running value as
     * 31 * result + fieldHash, with 0 for null and 1 or 0 for isFn.
     */
    @Override
    public int hashCode() {
        int result = versions != null ? versions.hashCode() : 0;
        result = 31 * result + (shopInfo != null ? shopInfo.hashCode() : 0);
        result = 31 * result + (kktInfo != null ? kktInfo.hashCode() : 0);
        result = 31 * result + (kktRegInfo != null ? kktRegInfo.hashCode() : 0);
        result = 31 * result + (isFn ? 1 : 0);
        result = 31 * result + (kktExpireDate != null ? kktExpireDate.hashCode() : 0);
        result = 31 * result + (automaticDeviceNumber != null ? automaticDeviceNumber.hashCode() : 0);
        return result;
    }
}
