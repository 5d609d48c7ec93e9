/*
 * Gson-mapped shop details: legal name, address, tax number and real address. It also has a
 * comparison over a subset of fields and a check for factory placeholder values.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ShopInfo {

	@SerializedName("legal_name")
	private String legalName;

	@SerializedName("address")
	private String address;

	@SerializedName("inn")
	private String inn;

	@SerializedName("real_address")
	private String realAddress;

	public static String getJsonFieldName() {
		return "shop_info";
	}

	/**
	 * Equality that looks only at inn and realAddress. Two shops that differ only in legalName or
	 * address compare equal, and two nulls in a field count as a match.
	 */
	public boolean equalsIgnoreHeader(ShopInfo shopInfo) {
		if (this == shopInfo)
			return true;

		if ((shopInfo == null) || (getClass() != shopInfo.getClass()))
			return false;

		if (inn != null ? !inn.equals(shopInfo.inn) : shopInfo.inn != null)
			return false;

		if (realAddress != null ? !realAddress.equals(shopInfo.realAddress) : shopInfo.realAddress != null)
			return false;

		return true;
	}

	/**
	 * True only when the name and address equal the fixed placeholder texts and inn and
	 * realAddress are empty. All four fields must be non-null, or a NullPointerException is
	 * thrown.
	 */
	public boolean isClear() {
		if (!legalName.equals("НАЗВАНИЕ ОРГАНИЗАЦИИ"))
			return false;

		if (!address.equals("АДРЕС ОРГАНИЗАЦИИ"))
			return false;

		if (!inn.isEmpty())
			return false;

		if (!realAddress.isEmpty())
			return false;

		return true;
	}
}
