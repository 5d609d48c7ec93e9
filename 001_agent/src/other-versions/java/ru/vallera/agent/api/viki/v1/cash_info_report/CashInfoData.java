/*
 * Gson-mapped cash register info report with Lombok-generated accessors, equals and hashCode. The
 * constructor seeds versions in a fixed order: agent, KKT, then Fito. setKktVersion relies on that
 * order to find the KKT entry.
 */
package ru.vallera.agent.api.viki.v1.cash_info_report;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfo;

@SuppressWarnings({"WeakerAccess", "UnusedDeclaration", "Lombok"})
@Data
@EqualsAndHashCode(exclude = "localTime")
public class CashInfoData {

	// Static, so every report shares one agent and one Fito entry; changing either changes it in
	// all reports.
	private static final FitoVersion FITO_VERSION = new FitoVersion();
	public static final AgentVersion AGENT_VERSION = new AgentVersion();

	@SerializedName("versions")
	private List<BaseVersion> versions = new ArrayList<>();

	@SerializedName("shop_info")
	private ShopInfo shopInfo;

	@SerializedName("kkt_info")
	private KKTInfo kktInfo;

	@SerializedName("kkt_registration_info")
	private KKTRegInfo kktRegInfo;

	@SerializedName("device_configuration")
	private DeviceConfiguration deviceConfiguration;

	@SerializedName("extra_services")
	private List<ExtraService> extraServices;

	@SerializedName("kkt_expire_date")
	private String kktExpireDate;

	@SerializedName("automatic_device_number")
	private String automaticDeviceNumber;

	@SerializedName("local_time")
	private String localTime;

	public CashInfoData() {
		versions.add(AGENT_VERSION);
		// A fresh KKTVersion per report, so setKktVersion affects only this instance.
		versions.add(new KKTVersion());
		versions.add(FITO_VERSION);
	}

	// Assumes index 1 is still the KKT entry; after setVersions with another list it may hit a
	// different entry or throw IndexOutOfBoundsException.
	public void setKktVersion(String kktVersion) {
		versions.get(1).setVersion(kktVersion);
	}
}
