/*
 * Gson-mapped registration details of the register. It has two paths for the OFD provider: the
 * annotated ofdProviderNew object, and a transient string map that Gson skips and that only
 * addOfdProvider fills.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class KKTRegInfo {

	@SerializedName("registry_number")
	private String registryNumber;

	@SerializedName("tax_modes")
	private List<String> taxModes = new ArrayList<>();

	@SerializedName("autonomic")
	private boolean autonomic;

	@SerializedName("sender_email")
	private String senderEmail;

	/**
	 * Being transient, this map is never read or written by Gson reflection; only
	 * KKTRegInfoDeserializer populates it.
	 */
	@Deprecated
	private transient Map<String, String> ofdProvider = new HashMap<>();
	@SerializedName("ofd_provider")
	private OfdProvider ofdProviderNew;

	@SerializedName("oism_provider")
	private OismProvider oismProvider;

	@SerializedName("work_modes")
	private List<String> workModes = new ArrayList<>();

	public static String getJsonFieldName() {
		return "kkt_registration_info";
	}

	public void addTaxMode(String taxMode) {
		taxModes.add(taxMode);
	}

	public void addTaxModes(List<String> taxModes) {
		this.taxModes.addAll(taxModes);
	}

	public void addOfdProvider(String key, String value) {
		ofdProvider.put(key, value);
	}

	public void addWorkMode(String workMode) {
		workModes.add(workMode);
	}

	/**
	 * Reports whether the record holds only default values. registryNumber must be non-null or
	 * isEmpty throws; senderEmail may be null. In the provider map, server_port must equal "0",
	 * check_url must equal the fixed site string, and every other value must be empty.
	 */
	public boolean isClear() {
		if (!registryNumber.isEmpty())
			return false;

		if (!taxModes.isEmpty())
			return false;

		if ((senderEmail != null) && (!senderEmail.isEmpty()))
			return false;

		if (ofdProvider != null) {
			// Example: {"server_port":"0","inn":""} passes, while {"server_port":"5555"} returns
			// false at once. Keys are compared exactly, so a differently cased key falls into the
			// empty-value rule.
			for (Map.Entry<String, String> entry : ofdProvider.entrySet()) {
				if (entry.getKey().equals("server_port")) {
					if (!entry.getValue().equals("0"))
						return false;
					continue;
				}

				if (entry.getKey().equals("check_url")) {
					if (!entry.getValue().equals("www.nalog.ru"))
						return false;
					continue;
				}

				if (!entry.getValue().isEmpty())
					return false;
			}
		}

		if (!workModes.isEmpty())
			return false;

		return true;
	}
}
