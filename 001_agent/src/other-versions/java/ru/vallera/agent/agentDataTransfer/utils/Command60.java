/*
 * Builds request "60" from a caller-supplied parameter list and hands back the response parameters
 * as an array.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.util.List;

public class Command60 extends InfoCommandRequest {

    public InfoCommandRequest request() {
        return this;
    }

    public Command60(List<String> params) {
        super("60", params);
    }

    /**
     * Passing a zero-length array makes toArray allocate a String array sized to the parameters;
     * no parameters give an empty array.
     */
    public String[] getResult(CommandResponse response) {
        return response.getParams().toArray(new String[0]);
    }
}
