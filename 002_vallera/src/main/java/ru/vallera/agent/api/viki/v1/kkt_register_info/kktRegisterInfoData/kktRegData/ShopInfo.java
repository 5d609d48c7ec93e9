/*
 * Holds the shop and organisation details of a registration reply: legal name, shop name, address,
 * inn, real address and kpp. Gson writes legal_name, address, inn and real_address. shopName and
 * kpp are transient, so Gson's default handling skips them and they exist only in memory. isClear
 * detects the default state, equals covers all six fields, and equalsIgnoreHeader compares a
 * narrower set.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData;

import com.google.gson.annotations.SerializedName;

public class ShopInfo {

    /**
     * The public no-argument constructor lets ShopInfoDeserializer and Gson create an empty
     * instance before filling its fields.
     */
    public ShopInfo() {

    }

    @SerializedName("legal_name")
    private String legalName;

    /**
     * Marked transient, so Gson neither writes nor reads it by default. It is filled only through
     * setShopName, as ShopInfoDeserializer does.
     */
    private transient String shopName;

    @SerializedName("address")
    private String address;

    public static String getJsonFieldName() {
        return "shop_info";
    }

    @SerializedName("inn")
    private String inn;

    @SerializedName("real_address")
    private String realAddress;

    /**
     * Transient like shopName. ShopInfoDeserializer never sets it, so it stays null unless setKpp
     * is called.
     */
    private transient String kpp;

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInn() {
        return inn;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public String getKpp() {
        return kpp;
    }

    public void setKpp(String kpp) {
        this.kpp = kpp;
    }

    public String getRealAddress() {
        return realAddress;
    }

    public void setRealAddress(String realAddress) {
        this.realAddress = realAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShopInfo shopInfo = (ShopInfo) o;

        if (legalName != null ? !legalName.equals(shopInfo.legalName) : shopInfo.legalName != null) return false;
        if (shopName != null ? !shopName.equals(shopInfo.shopName) : shopInfo.shopName != null) return false;
        if (address != null ? !address.equals(shopInfo.address) : shopInfo.address != null) return false;
        if (inn != null ? !inn.equals(shopInfo.inn) : shopInfo.inn != null) return false;
        if (realAddress != null ? !realAddress.equals(shopInfo.realAddress) : shopInfo.realAddress != null)
            return false;
        return kpp != null ? kpp.equals(shopInfo.kpp) : shopInfo.kpp == null;

    }

    /**
     * Compares only shopName, inn, realAddress and kpp and ignores legalName and address, so two
     * records that differ only in those two fields count as equal. Unlike equals it takes a
     * ShopInfo, and a null argument returns false.
     */
    public boolean equalsIgnoreHeader(ShopInfo shopInfo) {
        if (this == shopInfo) return true;
        if (shopInfo == null || getClass() != shopInfo.getClass()) return false;

        if (shopName != null ? !shopName.equals(shopInfo.shopName) : shopInfo.shopName != null) return false;
        if (inn != null ? !inn.equals(shopInfo.inn) : shopInfo.inn != null) return false;
        if (realAddress != null ? !realAddress.equals(shopInfo.realAddress) : shopInfo.realAddress != null)
            return false;
        return kpp != null ? kpp.equals(shopInfo.kpp) : shopInfo.kpp == null;

    }

    @Override
    public int hashCode() {
        int result = legalName != null ? legalName.hashCode() : 0;
        result = 31 * result + (shopName != null ? shopName.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (inn != null ? inn.hashCode() : 0);
        result = 31 * result + (realAddress != null ? realAddress.hashCode() : 0);
        result = 31 * result + (kpp != null ? kpp.hashCode() : 0);
        return result;
    }

    /**
     * True only when legalName and address still hold their fixed placeholder literals and
     * shopName, inn, realAddress and kpp are all empty strings. All six fields must be non-null,
     * since every check calls a method on its field. Example: a record with placeholder names but
     * inn "7700" returns false at the inn check.
     */
    public boolean isClear(){

        if(!legalName.equals("НАЗВАНИЕ ОРГАНИЗАЦИИ"))return false;

        if(!shopName.isEmpty())return false;

        if(!address.equals("АДРЕС ОРГАНИЗАЦИИ"))return false;

        if(!inn.isEmpty())return false;

        if(!realAddress.isEmpty())return false;

        return kpp.isEmpty();

    }

    /**
     * Includes the transient fields, so logged output shows shopName and kpp even though Gson does
     * not write them.
     */
    @Override
    public String toString() {
        return "ShopInfo{" +
                "legalName='" + legalName + '\'' +
                ", shopName='" + shopName + '\'' +
                ", address='" + address + '\'' +
                ", inn='" + inn + '\'' +
                ", realAddress='" + realAddress + '\'' +
                ", kpp='" + kpp + '\'' +
                '}';
    }
}
