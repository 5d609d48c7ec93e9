/*
 * Looks up which registration data class belongs to a given JSON field name, so a deserializer can
 * choose the target type for a named field. The table is filled once in the static initializer
 * from each class's getJsonFieldName, and if two classes report the same name, only the class put
 * last is kept.
 */
package ru.vallera.agent.api.apiUtils;

import java.util.HashMap;
import java.util.Map;

import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.Cashier;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.OfdProvider;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.OismProvider;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.OkpProvider;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfo;

public class JsonMapper {

    private static Map<String, Class> nameMap = new HashMap<>();

    static {
        nameMap.put(Cashier.getJsonFieldName(), Cashier.class);
        nameMap.put(ShopInfo.getJsonFieldName(), ShopInfo.class);
        nameMap.put(KKTRegInfo.getJsonFieldName(), KKTRegInfo.class);
        nameMap.put(OfdProvider.getJsonFieldName(), OfdProvider.class);
        nameMap.put(OismProvider.getJsonFieldName(), OismProvider.class);
        nameMap.put(OkpProvider.getJsonFieldName(), OkpProvider.class);
    }

    /**
     * Returns null for any name that has no registered class, so callers must handle a missing
     * mapping.
     */
    public static Class getClassForJsonName(Object name) {
        return nameMap.get(name);
    }
}
