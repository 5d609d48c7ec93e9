/*
 * Decodes two separate integers, a main and an extra work-mode word, into mode names. Both nested
 * enums implement the interface, so each constant reports a bit index. asModes asks
 * ByteUtils.hasBit about every MainWorkMode constant against mainMode, then every ExtraWorkMode
 * constant against extraMode, and appends the matching names to one list.
 */
package ru.vallera.agent.api.apiData;

import java.util.ArrayList;
import java.util.List;

import ru.vallera.agent.api.apiUtils.ByteUtils;

public interface AllWorkModes {

    String name();

    int getBitNum();

    enum MainWorkMode implements AllWorkModes {
        /**
         * Constants are not in bit order (AUTONOMIC is bit 1 but is declared after BSO), so
         * asModes returns names in this declaration order, not in bit order.
         */
        CIPHER(0), AUTOMATIC(2), SERVICES(3), BSO(4), AUTONOMIC(1), EXCISE(6), INTERNET(5), GAMBLING(7),
        BANK_PAY_AGENT(8), BANK_PAY_SUB_AGENT(9), PAY_SUB_AGENT(11), ATTORNEY(12), PAY_AGENTS(10),
        COMMISSIONAIRE(13), AGENT(14), LOTTERY(15);

        private final int bitNum;

        MainWorkMode(int bitNum) {
            this.bitNum = bitNum;
        }

        @Override
        public int getBitNum() {
            return bitNum;
        }
    }

    enum ExtraWorkMode implements AllWorkModes {
        EXTERNAL_PRINTER(0), MARKING(1), PAWNSHOP(2), INSURANCE(3), WENDING(4), FOOD_SERVICE(5), WHOLESALE(6);

        private final int bitNum;

        ExtraWorkMode(int bitNum) {
            this.bitNum = bitNum;
        }

        @Override
        public int getBitNum() {
            return bitNum;
        }
    }

    static List<String> asModes(int mainMode, int extraMode) {
        List<String> result = new ArrayList<>();
        for (MainWorkMode value : MainWorkMode.values()) {
            if (ByteUtils.hasBit(mainMode, value.getBitNum())) {
                result.add(value.name());
            }
        }
        for (ExtraWorkMode value : ExtraWorkMode.values()) {
            if (ByteUtils.hasBit(extraMode, value.getBitNum())) {
                result.add(value.name());
            }
        }
        return result;
    }

}
