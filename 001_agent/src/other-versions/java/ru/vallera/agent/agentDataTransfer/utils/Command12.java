/*
 * Builds request "12" from either a prepared parameter list or three strings passed in the order
 * table number, index, value.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.util.Arrays;
import java.util.List;

public class Command12 extends InfoCommandRequest {

    /**
     * Returns this same object, so callers holding a Command12 get it back typed as the base
     * request.
     */
    public InfoCommandRequest request() {
        return this;
    }

    public Command12(String tableNumber, String index, String value) {
        super("12", Arrays.asList(tableNumber, index, value));
    }

    public Command12(List<String> params) {super("12", params);}

    /**
     * Ignores the response and always yields 0.
     */
    public Integer noValue(CommandResponse response) {
        return 0;
    }
}
