/*
 * Builds request "02" with parameter "3" and returns the first response string as the Inn value.
 */
package ru.vallera.agent.agentDataTransfer.utils;

public class Command02_3 extends InfoCommandRequest {

    public Command02_3() {
        super("02", "3");
    }

    public String getInn(CommandResponse data){
        return data.getString(0);
    }
}
