/*
 * Builds request "02" with parameter "4"; getRegistryNumber returns the response's first string
 * unchanged.
 */
package ru.vallera.agent.agentDataTransfer.utils;

public class Command02_4 extends InfoCommandRequest {

    public Command02_4() {
        super("02", "4");
    }

    public String getRegistryNumber(CommandResponse data){
        return data.getString(0);
    }
}
