/*
 * Holds registration settings read from a reply: registry number, tax modes, autonomic flag,
 * sender e-mail, ofd_provider key/value pairs and work modes, each with its Gson name. The lists
 * and the map start empty and grow through the add methods, while the setters replace scalars and
 * the work mode list. isClear tells whether the record still holds only default values. equals and
 * hashCode cover all six fields.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.vallera.agent.api.viki.BaseApiResponse;

public class KKTRegInfo extends BaseApiResponse {
    @SerializedName("registry_number")
    private String registryNumber;
    /**
     * Gives the fixed key name kkt_registration_info as a static value, so it can be read without
     * an instance.
     */
    public static String getJsonFieldName() {
        return "kkt_registration_info";
    }
    @SerializedName("tax_modes")
    private List<String> taxModes = new ArrayList<>();
    @SerializedName("autonomic")
    private boolean autonomic;
    @SerializedName("sender_email")
    private String senderEmail;
    @SerializedName("ofd_provider")
    private Map<String,String> ofdProvider = new HashMap<>();
    @SerializedName("work_modes")
    private List<String> workModes = new ArrayList<>();


    public String getRegistryNumber() {
        return registryNumber;
    }

    public void setRegistryNumber(String registryNumber) {
        this.registryNumber = registryNumber;
    }

    public List<String> getTaxModes() {
        return taxModes;
    }

    public void addTaxMode(String taxMode) {
        this.taxModes.add(taxMode);
    }

    /**
     * Appends to the existing list rather than replacing it, so calling it twice keeps both
     * batches, duplicates included.
     */
    public void addTaxModes(List<String> taxModes){
        this.taxModes.addAll(taxModes);
    }

    public boolean isAutonomic() {
        return autonomic;
    }

    public void setAutonomic(boolean autonomic) {
        this.autonomic = autonomic;
    }

    /**
     * Returns the live map, so a caller that changes it changes this record and its hash code.
     */
    public Map<String, String> getOfdProvider() {
        return ofdProvider;
    }

    public void addOfdProvider(String key, String value) {
        this.ofdProvider.put(key,value);
    }

    public List<String> getWorkModes() {
        return workModes;
    }

    public void addWorkMode(String workMode) {
        this.workModes.add(workMode);
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up
     * here.
     */
    public void setWorkModes(List<String> workModes) {
        this.workModes = workModes;
    }

    public String getSenderEmail() {
        return senderEmail;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    /**
     * Always returns an empty string for this record.
     */
    @Override
    public String getResult() {
        return "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KKTRegInfo that = (KKTRegInfo) o;

        if (autonomic != that.autonomic) return false;
        if (registryNumber != null ? !registryNumber.equals(that.registryNumber) : that.registryNumber != null)
            return false;
        if (taxModes != null ? !taxModes.equals(that.taxModes) : that.taxModes != null) return false;
        if (senderEmail != null ? !senderEmail.equals(that.senderEmail) : that.senderEmail != null) return false;
        if (ofdProvider != null ? !ofdProvider.equals(that.ofdProvider) : that.ofdProvider != null) return false;
        return workModes != null ? workModes.equals(that.workModes) : that.workModes == null;
    }

    @Override
    public int hashCode() {
        int result = registryNumber != null ? registryNumber.hashCode() : 0;
        result = 31 * result + (taxModes != null ? taxModes.hashCode() : 0);
        result = 31 * result + (autonomic ? 1 : 0);
        result = 31 * result + (senderEmail != null ? senderEmail.hashCode() : 0);
        result = 31 * result + (ofdProvider != null ? ofdProvider.hashCode() : 0);
        result = 31 * result + (workModes != null ? workModes.hashCode() : 0);
        return result;
    }

    /**
     * True only when every field still has its unfilled value: registry number empty, no tax
     * modes, sender e-mail null or empty, each ofd_provider entry at its default, and no work
     * modes. The autonomic flag is not checked. registryNumber, taxModes and workModes must be
     * non-null. For example, ofd_provider {server_port: "0", provider_name: ""} passes, while
     * server_port "1" returns false at once.
     */
    public boolean isClear(){

        if(!registryNumber.isEmpty())return false;

        if(!taxModes.isEmpty())return false;

        if(senderEmail != null && !senderEmail.isEmpty())return false;

        //ofd_provider проверяется как Map: у порта и адреса проверки свои значения по умолчанию
        if(!(ofdProvider==null)) {

            for (Map.Entry<String, String> entry : ofdProvider.entrySet()){

                if (entry.getKey().equals("server_port")) {
                    if (!entry.getValue().equals("0")) {
                        return false;
                    }
                } else if (entry.getKey().equals("check_url")) {
                    if (!entry.getValue().equals("www.nalog.ru")) {
                        return false;
                    }
                } else {
                    // Any key other than the two special ones counts as default only when its
                    // value is an empty string.
                    if(!entry.getValue().isEmpty())return false;
                }
            }
        }
        return workModes.isEmpty();
    }
}
