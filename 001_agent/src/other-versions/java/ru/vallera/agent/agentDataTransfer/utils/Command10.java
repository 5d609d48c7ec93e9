/*
 * Builds request "10" whose single parameter is the caller-supplied date string.
 */
package ru.vallera.agent.agentDataTransfer.utils;

public class Command10 extends InfoCommandRequest {
    public Command10(String dateKktFormat) {
        super("10", dateKktFormat);
    }

    /**
     * Ignores the response and always yields 0.
     */
    public Integer noValue(CommandResponse response) {
        return 0;
    }

}
