/*
 * Enumerates extra work modes, each tied to a single-bit integer code.
 */
package ru.vallera.agent.api.apiData;

public enum ExtraWorkModes {
    EXTERNAL_PRINTER(1),
    MARKING(2),
    PAWNSHOP(4),
    INSURANCE(8),
    WENDING(16),
    FOOD_SERVICE(32),
    WHOLESALE(64);

    /**
     * Codes are distinct powers of two, so several modes can be OR-ed into one int.
     */
    private final int numVal;

    ExtraWorkModes(int numVal) {
        this.numVal = numVal;
    }

    public int getNumVal() {
        return numVal;
    }
}
