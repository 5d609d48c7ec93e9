/*
 * Lists, in declaration order, the names of the constants whose bit index ByteUtils.hasBit reports
 * as set in the given tax-mode integer; an integer with none of them set gives an empty list.
 */
package ru.vallera.agent.api.apiData;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ru.vallera.agent.api.apiUtils.ByteUtils;

public enum AllTaxModes {
    DEFAULT(0), SIMPLE(1), SIMPLE_WO(2), ENVD(3), AGRICULT(4), PATENT(5);

    private final int bitNum;

    AllTaxModes(int numVal) {
        this.bitNum = numVal;
    }

    public int getBitNum() {
        return bitNum;
    }

    public static List<String> asModes(int taxMode) {
        return Arrays.stream(AllTaxModes.values())
               .filter(value -> ByteUtils.hasBit(taxMode, value.getBitNum()))
               .map(Enum::name)
               .collect(Collectors.toList());
    }
}
