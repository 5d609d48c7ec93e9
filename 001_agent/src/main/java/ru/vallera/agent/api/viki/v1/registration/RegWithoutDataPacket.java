/*
 * Collects the registration fields for a device into one ordered packet and serialises them as a
 * single FS-separated string. The fields live in a TreeMap whose keys carry a numeric prefix, and
 * that prefix fixes each field's position in the packet. Callers fill the map with the setters
 * (registration type, cashier, device number, registration info, shop info). They then call
 * adjustData, which splits and centers the name and address lines and applies any key=value
 * overrides embedded as <RegData> markup in the cashier name. Last, they call getDataPacket.
 * Because adjustData reads the values the setters stored, it must run after them and before
 * getDataPacket.
 */
package ru.vallera.agent.api.viki.v1.registration;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

import ru.vallera.agent.api.apiData.TaxModes;
import ru.vallera.agent.api.apiData.WorkModes;
import ru.vallera.agent.api.apiUtils.ByteUtils;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.Cashier;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfo;

public class RegWithoutDataPacket {
	/**
	 * Every key must start with digits followed by an underscore, or the comparator throws
	 * NumberFormatException; the number, not the rest of the key, decides the field's place in the
	 * packet.
	 */
	private static final String changeFN = "1_change_fn";
	private static final String regNumber = "2_reg_number";
	private static final String inn = "3_inn";
	static final String taxMode = "4_tax_modes";
	static final String workMode = "5_work_modes";
	static final String cashierName = "6_cashier_name";
	private static final String currentDate = "7_current_date";
	private static final String currentTime = "8_current_time";
	static final String userName1 = "9_user_name_1";
	static final String userName2 = "10_user_name_2";
	static final String userAddress1 = "11_user_address";
	static final String userAddress2 = "12_user_address";
	static final String realAddress = "13_real_address";
	static final String automateNumber = "14_automate_number";
	static final String ofdName = "15_ofd_name";
	static final String innOFD = "16_inn_ofd";
	static final String senderEmail = "17_sender_email";
	static final String siteFNS = "18_site_fns";
	static final String extraWorkMode = "19_extraAttr";
	static final String ffdVersion = "20_ffd_version";
	
	private final String ofdServHost = "ofd_prov_serv_host";
	private final String ofdServPort = "ofd_prov_serv_port";
	private final String ofdChekUrl = "ofd_prov_chek_url";
	
	/**
	 * These names are matched against the keys of the OFD provider map in setRegData; entries with
	 * any other key are ignored.
	 */
	private final String ofdProvNameJsonParam = "name";
	private final String ofdProvInnJsonParam = "inn";
	
	private static final String ofdProvServHostJsonParam = "server_host";
	private static final String ofdProvServPortJsonParam = "server_port";
	private final String ofdProvChekUrlJsonParam = "check_url";
	
	/**
	 * Character U+001C; getDataPacket writes it after every value, including the last.
	 */
	public static final String FS = "\u001C";

	/**
	 * Keys compare by their numeric prefix rather than as text, so "10_user_name_2" sorts after
	 * "9_user_name_1" (10 > 9) although it is smaller as a string; two keys with the same number
	 * would count as equal and share one entry.
	 */
	private Map<String, String> data = new TreeMap<>(
			new Comparator<String>() {
				@Override
				public int compare(String e1, String e2) {
					Integer indexKey1 = Integer.valueOf(e1.substring(0, e1.indexOf("_")));
					Integer indexKey2 = Integer.valueOf(e2.substring(0, e2.indexOf("_")));
					return (indexKey1.compareTo(indexKey2));
				}
			}
	);

	/**
	 * Seeds all twenty keys so the packet always has twenty fields, even when a setter is never
	 * called; the tax mode starts as a single space rather than empty.
	 */
	public RegWithoutDataPacket() {
		data.put(changeFN, "0");
		data.put(regNumber, "");
		data.put(inn, "");
		data.put(taxMode, " ");
		data.put(workMode, "0");
		data.put(cashierName, "");
		data.put(currentDate,"");
		data.put(currentTime, "");
		data.put(userName1, "");
		data.put(userName2, "");
		data.put(userAddress1, "");
		data.put(userAddress2, "");
		data.put(realAddress, "");
		data.put(automateNumber, "0");
		data.put(ofdName, "");
		data.put(innOFD, "");
		data.put(senderEmail, "");
		data.put(siteFNS, "");
		data.put(extraWorkMode, "");
		data.put(ffdVersion, "2");
	}

	public void setRegistrationType(RegistrationType registrationType) {
		// Any other registration type leaves the change flag as it was; a null argument throws
		// NullPointerException.
		if (registrationType.equals(RegistrationType.REGISTRATION) | registrationType.equals(RegistrationType.CHANGE_PARAMETERS_AND_FN)) data.put(changeFN, "1");
		if (registrationType.equals(RegistrationType.CHANGE_PARAMETERS)) data.put(changeFN, "0");
	}

	public void setCashierData(Cashier cashier) {
		data.put(cashierName, cashier.getName() != null ? cashier.getName() : "");
	}

	public void setAutomaticDeviceNumber(String automaticDeviceNumber, KKTRegInfo kktRegInfo) {
		// The device number is kept only when the work-mode list holds the AUTOMATIC name;
		// otherwise, or when the number is null, "0" is stored.
		if(kktRegInfo.getWorkModes().contains(WorkModes.AUTOMATIC.name())) {
			data.put(automateNumber, automaticDeviceNumber != null ? automaticDeviceNumber : "0");
		} else {
			data.put(automateNumber, "0");        }
	}

	public void setRegData(KKTRegInfo kktRegInfo) {
		data.put(regNumber, kktRegInfo.getRegistryNumber() != null ? kktRegInfo.getRegistryNumber() : "");
		data.put(senderEmail, kktRegInfo.getSenderEmail() != null ? kktRegInfo.getSenderEmail() : "");
		data.put(extraWorkMode, (kktRegInfo.isAutonomic() ? "1" : "0"));

		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");

		// Date and time come from two separate Date instances, so a call made just at midnight can
		// pair one day's date with the next day's time.
		data.put(currentDate, dateFormat.format(new Date()));
		data.put(currentTime, timeFormat.format(new Date()));

		// Tax-mode names are mapped to numbers and summed, so a name listed twice is counted
		// twice; unknown names add 0, and a null or empty list leaves the previous tax value in
		// place.
		if (kktRegInfo.getTaxModes() != null && !kktRegInfo.getTaxModes().isEmpty()) {
			int taxModeResult = 0;
			for (String s : kktRegInfo.getTaxModes()) {
				taxModeResult += getTaxModeValue(s);
			}
			data.put(taxMode, String.valueOf(taxModeResult));
		}

		if (kktRegInfo.getWorkModes() != null && !kktRegInfo.getWorkModes().isEmpty()) {
			int workModeResult = 0;
			for (String s : kktRegInfo.getWorkModes()) {
				workModeResult += getWorkModeValue(s);
			}
			data.put(workMode, String.valueOf(workModeResult));
		} else {
			// Unlike the tax mode, a missing work-mode list resets the field to "0".
			data.put(workMode, "0");
		}

		if (kktRegInfo.getOfdProvider() != null && !kktRegInfo.getOfdProvider().isEmpty()) {
			for (Map.Entry<String, String> entry: kktRegInfo.getOfdProvider().entrySet()) {
				if (entry.getKey().equals(ofdProvNameJsonParam)) data.put(ofdName, entry.getValue());
				if (entry.getKey().equals(ofdProvInnJsonParam)) data.put(innOFD, entry.getValue());
				if (entry.getKey().equals(ofdProvChekUrlJsonParam)) data.put(siteFNS, entry.getValue());
			}
		}
	}
	/**
	 * Matches the name case-insensitively against the enum, then returns the numeric value of the
	 * constant named by the upper-cased text; null or unmatched names give 0.
	 */
	private int getWorkModeValue(String value) {
		if (value != null) {
			for (WorkModes wm: WorkModes.values()) {
				if (value.equalsIgnoreCase(wm.toString())) return WorkModes.valueOf(value.toUpperCase()).getNumVal();
			}
		}
		return 0;
	}

	private int  getTaxModeValue(String value) {
		if (value != null) {
			for (TaxModes tm: TaxModes.values()) {
				if (value.equalsIgnoreCase(tm.toString())) return TaxModes.valueOf(value.toUpperCase()).getNumVal();
			}
		}
		return 0;
	}

	public static String getOfdProvServHostJsonParam() {
		return ofdProvServHostJsonParam;
	}

	public static String getOfdProvServPortJsonParam() {
		return ofdProvServPortJsonParam;
	}

	/**
	 * The real address is cut to its first 112 characters; the legal address and name are
	 * overwritten only when non-null, so earlier values survive a null.
	 */
	public void setShopInfo(ShopInfo shopInfo) {
		String realAdress = "";
		if (shopInfo.getRealAddress() != null){
			if(shopInfo.getRealAddress().length() > 112){
				realAdress = shopInfo.getRealAddress().substring(0, 112);
			}
			else realAdress = shopInfo.getRealAddress();
		}

		if (shopInfo.getAddress() != null) data.put(userAddress1, shopInfo.getAddress());
		if (shopInfo.getLegalName() != null) data.put(userName1, shopInfo.getLegalName());
		data.put(realAddress, realAdress);
		data.put(inn, shopInfo.getInn() != null ? shopInfo.getInn() :"");
	}

	public void adjustData(int maxLineLength, int maxAddressLineLength, Map<String, String> kktSettingsToSet, String[] kktData)
	{
		// Passing maxLineLength as both widths makes centerPair always use the normal width; when
		// the name yields one line, the second name field keeps its earlier value.
		String[] name = centerPair(adjustName(data.get(userName1), maxLineLength), maxLineLength, maxLineLength);
		data.put(userName1, name[0]);
		if (name.length > 1) data.put(userName2, name[1]);
		String[] address = centerPair(adjustAddress(data.get(userAddress1), maxAddressLineLength), maxAddressLineLength, maxLineLength);
		data.put(userAddress1, address[0]);
		if (address.length > 1) data.put(userAddress2, address[1]);
		// Runs last so that overrides from <RegData> replace the name and address that were just
		// centered.
		adjustRegData(data, kktSettingsToSet, kktData, maxLineLength, maxAddressLineLength);
	}

	static void adjustRegData(Map<String, String> data, Map<String, String> kktSettingsToSet, String[] kktData, int maxLineLength, int maxAddressLineLength) {
		final String cashierNameValue = StringUtils.replaceEach(data.get(RegWithoutDataPacket.cashierName), new String[]{"\\u003c", "\\u003d", "\\u003e"}, new String[]{"<", "=", ">"});
		if (!cashierNameValue.contains("<RegData>")) {
			// nothing to do here
			return;
		}

		// A missing closing tag or an all-whitespace body gives null here and is rejected.
		String rawRegData = StringUtils.trimToNull(StringUtils.substringBetween(cashierNameValue, "<RegData>", "</RegData>"));
		if (rawRegData == null) {
			throw new IllegalArgumentException("<RegData> is empty");
		}

		final Map<String, String> extRegData = extractRegData(rawRegData);

		// Casher is mandatory and replaces the whole cashier field, which removes the markup from
		// the packet.
		String cashier = getValue(extRegData, "Casher");

		if (cashier == null) {
			throw new IllegalArgumentException("<RegData> should contain property 'Casher'");
		}
		data.put(RegWithoutDataPacket.cashierName, cashier);

		if (rawRegData.contains("<name>")) {
			// Lines given as <name><line>…</line></name> are centered in the normal width; a
			// single line clears the second name field.
			String[] nameLines = centerPair(StringUtils.substringsBetween(StringUtils.substringBetween(rawRegData, "<name>", "</name>"), "<line>", "</line>"), maxLineLength, maxLineLength);
			if (nameLines.length > 0) {
				data.put(RegWithoutDataPacket.userName1, nameLines[0]);
				data.put(RegWithoutDataPacket.userName2, nameLines.length > 1 ? nameLines[1] : "");
			}
		} else {
			String name1 = getValue(extRegData, "Name1");
			String name2 = getValue(extRegData, "Name2");
			// Name1 and Name2 act only as a pair: if either is present, both fields are written,
			// with a missing one becoming "".
			if (name1 != null || name2 != null) {
				data.put(RegWithoutDataPacket.userName1, StringUtils.defaultString(name1));
				data.put(RegWithoutDataPacket.userName2, StringUtils.defaultString(name2));
			}
		}

		if (rawRegData.contains("<address>")) {
			// Address lines use the address width as the wide limit, so lines longer than the
			// normal width are padded by forceCenter.
			String[] addressLines = centerPair(StringUtils.substringsBetween(StringUtils.substringBetween(rawRegData, "<address>", "</address>"), "<line>", "</line>"), maxAddressLineLength, maxLineLength);
			if (addressLines.length > 0) {
				data.put(RegWithoutDataPacket.userAddress1, addressLines[0]);
				data.put(RegWithoutDataPacket.userAddress2, addressLines.length > 1 ? addressLines[1] : "");
			}
		} else {
			String address1 = getValue(extRegData, "Address1");
			String address2 = getValue(extRegData, "Address2");
			if (address1 != null || address2 != null) {
				data.put(RegWithoutDataPacket.userAddress1, StringUtils.defaultString(address1));
				data.put(RegWithoutDataPacket.userAddress2, StringUtils.defaultString(address2));
			}
		}

		// Each override is applied only when its parameter is present and non-blank; parameter
		// names match case-insensitively because keys are lower-cased on parsing.
		replaceValueIfExists(extRegData, "EMail", data, RegWithoutDataPacket.senderEmail);
		replaceValueIfExists(extRegData, "TaxAuth", data, RegWithoutDataPacket.siteFNS);
		//field 19 - "ExtraAttr" setting from kktRegInfo.isAutonomic

		replaceValueIfExists(extRegData, "PPlace", data, RegWithoutDataPacket.realAddress);
		replaceValueIfExists(extRegData, "FFDType", data, RegWithoutDataPacket.ffdVersion);
		replaceValueIfExists(extRegData, "OFDName", data, RegWithoutDataPacket.ofdName);
		replaceValueIfExists(extRegData, "OFDINN", data, RegWithoutDataPacket.innOFD);

		replaceValueIfExists(extRegData, "ATMNo", data, RegWithoutDataPacket.automateNumber);

		// ISM config==============
		replaceValueIfExists(extRegData, "ISMPort", kktSettingsToSet, "202");
		// These values go into kktSettingsToSet under the numeric setting keys, not into the
		// packet.
		replaceValueIfExists(extRegData, "ISMURL", kktSettingsToSet, "203");
		replaceValueIfExists(extRegData, "ISMTimeout", kktSettingsToSet, "204");
		replaceValueIfExists(extRegData, "ISMIP", kktSettingsToSet, "201");

		// ekts server config=========================
		replaceValueIfExists(extRegData, "GatewayIP", kktSettingsToSet, "75");

		// OFD settings =============================
		replaceValueIfExists(extRegData, "OFDURL", kktSettingsToSet, "77");
		replaceValueIfExists(extRegData, "OFDPort", kktSettingsToSet, "78");
		replaceValueIfExists(extRegData, "OKPIP", kktSettingsToSet, "91");
		replaceValueIfExists(extRegData, "OKPPort", kktSettingsToSet, "92");
		replaceValueIfExists(extRegData, "OKPTimeout", kktSettingsToSet, "94");

		// TimerFN & TimerS
		replaceValueIfExists(extRegData, "TimerFN", kktSettingsToSet, "79");
		replaceValueIfExists(extRegData, "TimerS", kktSettingsToSet, "80");

		// WorkMode and TaxSystem are per-bit masks; kktData must have at least four entries, and
		// indexes 1 to 3 must parse as integers, or parsing throws NumberFormatException.
		final String rawWorkMode = getValue(extRegData, "WorkMode");
		final String rawTaxSystem = getValue(extRegData, "TaxSystem");
		if (rawWorkMode != null || rawTaxSystem != null) {
			if (kktData.length < 4) {
				throw new IllegalStateException("Unable to get current work/tax mode");
			}
			final int currentTaxMode = Integer.parseInt(kktData[1]);
			final int currentWorkMode = Integer.parseInt(kktData[2]);
			final int currentExtWorkMode = Integer.parseInt(kktData[3]);

			if (rawTaxSystem != null) {
				data.put(RegWithoutDataPacket.taxMode, applyTaxSystem(rawTaxSystem, currentTaxMode));
			}

			if (rawWorkMode != null) {
				applyWorkMode(data, rawWorkMode, currentWorkMode, currentExtWorkMode);
			}
		}
	}

	private static void applyWorkMode(Map<String, String> data, String rawWorkMode, int currentWorkMode, int currentExtWorkMode) {
		// Packs the extended work mode above bit 16 and the work mode below it, so mask characters
		// 0–7 reach work-mode bits and characters from 16 on reach extended bits. For example, ext
		// 1 and work 5 pack to 65541; 65541 & 0xFF gives 5 and 65541 >> 16 gives 1.
		int resultTotalMode = (currentExtWorkMode << 16) + currentWorkMode;

		for (int charIndex = 0; charIndex < rawWorkMode.length(); charIndex++) {
			final char mode = rawWorkMode.charAt(charIndex);
			// The character at index i is passed to ByteUtils.setBit as bit i; characters other
			// than '0' and '1' leave that bit as it was.
			if (mode == '1') {
				resultTotalMode = ByteUtils.setBit(resultTotalMode, charIndex, true);
			} else if (mode == '0') {
				resultTotalMode = ByteUtils.setBit(resultTotalMode, charIndex, false);
			}
		}

		// Only the low 8 bits are kept as the work mode, so bits 8–15 of the current work mode
		// appear in neither output.
		data.put(RegWithoutDataPacket.workMode, String.valueOf(resultTotalMode & 0xFF));
		data.put(RegWithoutDataPacket.extraWorkMode, String.valueOf(resultTotalMode >> 16));
	}

	private static String applyTaxSystem(String rawTaxSystem, int currentTaxMode) {
		int resultTotalMode = currentTaxMode;
		// Same per-character rule as applyWorkMode, applied to the current tax mode alone.
		for (int charIndex = 0; charIndex < rawTaxSystem.length(); charIndex++) {
			final char mode = rawTaxSystem.charAt(charIndex);
			if (mode == '1') {
				resultTotalMode = ByteUtils.setBit(resultTotalMode, charIndex, true);
			} else if (mode == '0') {
				resultTotalMode = ByteUtils.setBit(resultTotalMode, charIndex, false);
			}
		}

		return String.valueOf(resultTotalMode);
	}

	/**
	 * An absent or blank source value leaves the target map untouched.
	 */
	private static void replaceValueIfExists(Map<String, String> sourceMap, String sourceKey, Map<String, String> resultMap, String resultKey) {
		final String value = getValue(sourceMap, sourceKey);
		if (value != null) {
			resultMap.put(resultKey, value);
		}
	}

    private static String getValue(Map<String, String> extRegData, String key) {
        // Lower-cases the key to match extractRegData; blank values count as absent.
        return StringUtils.defaultIfBlank(extRegData.get(key.toLowerCase()), null);
    }

    private static Map<String, String> extractRegData(String rawRegData) {
        final Map<String, String> result = new HashMap<>();

        // Each <param> body is trimmed and split on '='; StringUtils.split merges adjacent
        // separators, so "a==b" passes as a/b, while "a=b=c" or "=b" throws, which means values
        // cannot contain '='. A repeated key keeps its last value.
        final String[] lines = StringUtils.substringsBetween(rawRegData, "<param>", "</param>");
        for (String rawLine : lines) {
            if (StringUtils.isNotBlank(rawLine)) {
                final String[] split = StringUtils.split(StringUtils.trimToNull(rawLine), "=");
                if (split.length != 2) {
                    throw new IllegalArgumentException(String.format("<RegData> contains invalid line (expected to be like key=value):\n    '%s'", rawLine));
                }
                result.put(split[0].toLowerCase(), split[1]);
            }
        }
        return result;
    }

	public String getDataPacket() {
		StringBuilder sb = new StringBuilder();

		// TreeMap iteration follows the numeric key order, which fixes each field's position.
		for (Map.Entry<String, String> entry: data.entrySet()) {
			sb.append(entry.getValue());
			sb.append(FS);
		}
		return sb.toString();
	}

	/**
	 * Example: "AAA BBBBBB CC" with maxLength 10 has half 6, and the last space in "AAA BB" is at
	 * 3, giving "AAA" and "BBBBBB CC". With no space in the first half the name is cut at half.
	 */
	public static String [] adjustName(String legalName, int maxLength) {
		// Markup lines are returned as given, without any check against maxLength.
		if (legalName.contains("<name>")) {
			return StringUtils.substringsBetween(StringUtils.substringBetween(legalName, "<name>", "</name>"), "<line>", "</line>");
		}

		if (legalName.length() <= maxLength) {
			return new String[] { legalName };
		}

		// Halves are not checked against maxLength: a 30-character name with no space in its first
		// half and a maxLength of 10 gives two 15-character lines.
		int halfSize = legalName.length() / 2;
		int lastSpaceInFirstHalf = StringUtils.lastIndexOf(StringUtils.substring(legalName, 0, halfSize), ' ');
		if (lastSpaceInFirstHalf < 0) {
			return new String[]{StringUtils.substring(legalName, 0, halfSize), StringUtils.substring(legalName, halfSize)};
		}
		return new String[]{StringUtils.substring(legalName, 0, lastSpaceInFirstHalf), StringUtils.substring(legalName, lastSpaceInFirstHalf + 1)};
	}

	/**
	 * The second argument is the wide limit and the third the normal one. A single line is
	 * centered in the normal width if it fits, otherwise in the wide one; two lines use the normal
	 * width when both fit or the widths are equal, otherwise forceCenter with the wide width. The
	 * array must hold at least one element.
	 */
	public static String[] centerPair(String[] text, int maxAddressLineLength, int maxLineLength)
	{
		final String first = text[0];
		if (text.length == 1) {
			if (first.length() <= maxLineLength) {
				return new String[] { simpleCenter(text[0], maxLineLength) };
			}
			return new String[] { simpleCenter(text[0], maxAddressLineLength) };
		}
		final String second = text[1];
		if (maxAddressLineLength == maxLineLength || (first.length() <= maxLineLength && second.length() <= maxLineLength)) {
			return new String[]{simpleCenter(first, maxLineLength), simpleCenter(second, maxLineLength)};
		}
		return new String[] { forceCenter(first, maxAddressLineLength), forceCenter(second, maxAddressLineLength) };
	}

	public static String simpleCenter(String text, int maxLength)
	{
		// center pads both sides and stripEnd removes the right padding, so only leading spaces
		// remain: "ab" at width 6 becomes "  ab  " and then "  ab". Text longer than the width
		// comes back unchanged.
		return StringUtils.stripEnd(StringUtils.center(text, maxLength), " ");
	}

	public static String forceCenter(String text, int maxLength)
	{
		// The right padding goes to a fixed 45 characters whatever maxLength is.
		return StringUtils.rightPad(simpleCenter(text, maxLength), 45, " ");
	}

	public static String [] adjustAddress(String address, int maxLength) {
		if (!address.contains("<address>")) {
			return adjustAddressSimple(address, maxLength);
		} else {
			return StringUtils.substringsBetween(StringUtils.substringBetween(address, "<address>", "</address>"), "<line>", "</line>");
		}
	}

	/**
	 * Tries separators in order: ", " rejoined with ",", then ",", then spaces, then a hard cut;
	 * the first result whose lines fit is used. An over-length check inside the helper throws
	 * straight out, before any later strategy is tried.
	 */
	private static String [] adjustAddressSimple(String address, int maxLength) {
		String[] byCommaAndSpace = adjustAddressSimple(address, maxLength, ", ", ",");
		if (isFitToMaxLength(byCommaAndSpace, maxLength)) {
			return byCommaAndSpace;
		}
		String[] byComma = adjustAddressSimple(address, maxLength, ",", ",");
		if (isFitToMaxLength(byComma, maxLength)) {
			return byComma;
		}
		String[] bySpace = adjustAddressSimple(address, maxLength, " ", " ");
		if (isFitToMaxLength(bySpace, maxLength)) {
			return bySpace;
		}
		String[] byLength = adjustAddressSimple(address, maxLength, null, null);
		if (isFitToMaxLength(byLength, maxLength)) {
			return byLength;
		}
		throw new IllegalArgumentException("Превышена длина адреса (не удалось разбить адрес автоматически)");
	}

	private static boolean isFitToMaxLength(String[] lines, int maxLength) {
		// Checks only the first two lines, which is all the helper ever returns.
		return lines[0].length() <= maxLength && (lines.length <= 1 || lines[1].length() <= maxLength);
	}

	/**
	 * With maxLength 10, "Abc, Defgh, Ij" compacts to 12 characters, still too long for one line.
	 * Splitting on ", " then fills the first line with "Abc," and "Defgh," (4 + 5 ≤ 10), stops at
	 * "Ij" (10 + 2 > 10) and returns "Abc,Defgh" and "Ij".
	 */
	private static String[] adjustAddressSimple(String address, int maxLength, String splitBy, String compactSplit) {
		if (address.length() <= maxLength) {
			return new String[]{address};
		}

		final String replacedDelimiters = compactComma(address);
		if (replacedDelimiters.length() <= maxLength) {
			return new String[] { replacedDelimiters };
		}
		// Two lines hold at most 2 × maxLength − 1 characters here; with maxLength 10, 19 passes
		// and 20 throws.
		if (replacedDelimiters.length() > maxLength * 2 - 1) {
			throw new IllegalArgumentException("Превышена длина адреса");
		}

		if (splitBy == null) {
			return new String[]{
					compactComma(StringUtils.substring(replacedDelimiters, 0, maxLength)),
					compactComma(StringUtils.substring(replacedDelimiters, maxLength))};
		}
		// The original text is split, not the compacted one; the fit test counts the separators
		// already appended but not the one that follows the new piece.
		String[] split = StringUtils.splitByWholeSeparator(address, splitBy);
		StringBuilder first = new StringBuilder();
		StringBuilder second = new StringBuilder();
		int secondPartIndex = -1;
		for (int i = 0; i < split.length; i++) {
			if (first.length() + split[i].length() > maxLength) {
				secondPartIndex = i;
				break;
			}
			first.append(split[i]);
			// When splitting on spaces, a piece already ending in a comma gets no following space,
			// so "1, House" is written "1,House" on the first line.
			if (!splitBy.equals(" ") || !split[i].endsWith(",")) {
				first.append(compactSplit);
			}
		}
		// The rest is rejoined with the original separator and compacted only if it is still too
		// long.
		for (int i = secondPartIndex; i < split.length; i++) {
			second.append(split[i]);
			if (i < split.length - 1) {
				second.append(splitBy);
			}
		}
		String secondResult = second.toString();
		if (secondResult.length() > maxLength) {
			secondResult = compactComma(secondResult);
		}
		return new String[] {
				StringUtils.strip(first.toString(), ", "),
				secondResult
		};
	}

	private static String compactComma(String text) {
		// Only the exact pair comma-space becomes a comma; other whitespace is left as it is.
		return StringUtils.replaceEach(text, new String[] { ", " }, new String[] { "," });
	}
}
