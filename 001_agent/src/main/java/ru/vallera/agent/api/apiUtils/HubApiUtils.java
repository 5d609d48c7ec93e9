/*
 * Turns one positional String array of register fields into shop, device and registration objects,
 * with each builder reading its own fixed indexes: 0–2 and 17, then 3–4, then 5–13. buildShopInfo
 * therefore needs an array of at least 18 entries. The two mode parsers turn an integer bitmask
 * into the names of the matching enum constants, and buildKKTRegInfo stores their output.
 */
package ru.vallera.agent.api.apiUtils;

import java.util.LinkedList;

import ru.vallera.agent.agentDataTransfer.utils.ComUtils;
import ru.vallera.agent.api.apiData.TaxModes;
import ru.vallera.agent.api.apiData.WorkModes;
import ru.vallera.agent.api.viki.v1.cash_info_report.KKTInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfo;

public class HubApiUtils {
    public static ShopInfo buildShopInfo(String[] data) {
        ShopInfo shopInfo = new ShopInfo();
        shopInfo.setLegalName(data[0].trim());
        shopInfo.setAddress(data[1].trim());
        shopInfo.setInn(data[2]);
        shopInfo.setRealAddress(data [17]);
        return shopInfo;
    }

    public static KKTInfo buildKKTInfo(String[] data, String kktFactoryNumber, String kktRegistryName, boolean fnRegistered) {
        KKTInfo kktInfo = new KKTInfo();
        kktInfo.setKktFactoryNumber(kktFactoryNumber);
        kktInfo.setKktRegistryName(kktRegistryName);
        kktInfo.setFnNumber(data[3]);
        kktInfo.setFfdVersion(data[4]);
        kktInfo.setFnRegistered(fnRegistered);
        return kktInfo;
    }

    public static KKTRegInfo buildKKTRegInfo(String[] data) {
        KKTRegInfo kktRegInfo = new KKTRegInfo();
        kktRegInfo.setRegistryNumber(data[5]);
        // Integer.valueOf throws NumberFormatException on text that is not a number, so indexes 6,
        // 7 and 13 must hold plain integers.
        int taxMode = Integer.valueOf(data[6]);
        kktRegInfo.addTaxModes(HubApiUtils.parseTaxMode(taxMode));
        // Any positive value marks the device autonomous; zero or a negative value does not.
        kktRegInfo.setAutonomic(Integer.valueOf(data[7]) > 0);
        // The provider details go in as key/value pairs taken from indexes 8 to 12 in order.
        kktRegInfo.addOfdProvider("name", data[8]);
        kktRegInfo.addOfdProvider("inn", data[9]);
        kktRegInfo.addOfdProvider("server_host", data[10]);
        kktRegInfo.addOfdProvider("server_port", data[11]);
        kktRegInfo.addOfdProvider("check_url", data[12]);
        int workMode = Integer.valueOf(data[13]);
        kktRegInfo.setWorkModes(HubApiUtils.parseWorkMode(workMode));
        return kktRegInfo;
    }


    /**
     * Tests bits 0 up to the number of WorkModes constants minus one, so higher bits are ignored;
     * for example, 5 tests true at bits 0 and 2 and yields the names of the constants whose numVal
     * is 1 and 4, in bit order.
     */
    public static LinkedList<String> parseWorkMode(int workMode) {
        LinkedList<String> result = new LinkedList<>();
        for (int i = 0; i < WorkModes.values().length; i++) {
            if (ComUtils.getBit(workMode, i)) {
                for (WorkModes mode : WorkModes.values()) {
                    // A set bit with no constant whose value equals 1 << i adds nothing, and only
                    // the first matching constant is taken.
                    if (mode.getNumVal() == 1 << i) {
                        result.add(mode.name());
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Works like parseWorkMode but against TaxModes, so the bits that are read are bounded by the
     * number of TaxModes constants.
     */
    public static LinkedList<String> parseTaxMode(int taxMode) {
        LinkedList<String> result = new LinkedList<>();
        for (int i = 0; i < TaxModes.values().length; i++) {
            if (ComUtils.getBit(taxMode, i)) {
                for (TaxModes mode : TaxModes.values()) {
                    if (mode.getNumVal() == 1 << i) {
                        result.add(mode.name());
                        break;
                    }
                }
            }
        }
        return result;
    }
}
