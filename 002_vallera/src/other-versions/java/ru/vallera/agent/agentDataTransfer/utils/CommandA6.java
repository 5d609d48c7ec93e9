/*
 * Sends info request "A6" and reads registration data by fixed parameter position: owner name and
 * address, INN, FN number, registry number, OFD details, an expiry date, the device's local time
 * and a real address. One method gathers the registry number, the tax mode, the autonomic flag and
 * the OFD fields into a KKTRegInfo.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;

import ru.vallera.agent.api.apiUtils.HubApiUtils;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.OfdProvider;
import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class CommandA6 extends InfoCommandRequest {
  
  public CommandA6() {
    super("A6");
  }

  
  /**
   * Name and address are trimmed, while the other string getters return the raw parameter.
   */
  public String getLegalName(final CommandResponse data) {
    return data.getString(0).trim();
  }
  
  public String getAddress(final CommandResponse data) {
    return data.getString(1).trim();
  }
  
  public String getInn(final CommandResponse data) {
    return data.getString(2);
  }
  
  public String getFnNumber(final CommandResponse data) {
    return data.getString(3);
  }
  
  public String getRegistryNumber(final CommandResponse data) {
    return data.getString(5);
  }
  
  public String getOfdName(final CommandResponse data) {
    return data.getString(8);
  }
  
  public String getOfdInn(final CommandResponse data) {
    return data.getString(9);
  }
  
  public String getOfdServerHost(final CommandResponse data) {
    return data.getString(10);
  }
  
  public String getOfdServerPort(final CommandResponse data) {
    return data.getString(11);
  }
  
  public String getOfdCheckUrl(final CommandResponse data) {
    return data.getString(12);
  }
  
  public LocalDate getKktExpireDate(final CommandResponse data) {
    return data.getDate(14);
  }
  
  /**
   * The date comes from parameter 15 and the time from parameter 16.
   */
  public LocalDateTime getLocalTime(final CommandResponse data) {
    return data.getDateAndTime(15, 16);
  }
  
  public String getRealAddress(final CommandResponse data) {
    return data.getString(17);
  }
  
  /**
   * Builds the result from parameters 5 to 12, reading the same positions as the single-field
   * getters above.
   */
  public KKTRegInfo getKKTRegInfo(final CommandResponse data) {
    KKTRegInfo regInfo = new KKTRegInfo();
    
    regInfo.setRegistryNumber(data.getString(5));
    
    // The tax mode arrives as one integer, and HubApiUtils.parseTaxMode turns it into the modes
    // that are added.
    int taxMode = data.getInt(6);
    regInfo.addTaxModes(HubApiUtils.parseTaxMode(taxMode));
    
    boolean autonomic = false;
    // Any positive value sets autonomic, so 1 gives true, while 0 or a negative value leaves it
    // false.
    if (data.getInt(7) > 0) {
      autonomic = true;
    }
    regInfo.setAutonomic(autonomic);
    
    // The OFD fields come from parameters 8 to 12 and are copied as raw strings without trimming.
    OfdProvider ofdProvider = new OfdProvider();
    ofdProvider.setName(data.getString(8));
    ofdProvider.setInn(data.getString(9));
    ofdProvider.setServerHost(data.getString(10));
    ofdProvider.setServerPort(data.getString(11));
    ofdProvider.setCheckUrl(data.getString(12));
    regInfo.setOfdProvider(ofdProvider);
    
    return regInfo;
  }
}
