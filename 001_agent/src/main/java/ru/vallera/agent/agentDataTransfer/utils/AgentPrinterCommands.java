/*
 * Names printer commands and pairs each with a two-character hex command code, which getVal
 * returns exactly as given in the constant's declaration.
 */
package ru.vallera.agent.agentDataTransfer.utils;

public enum AgentPrinterCommands {

GET_KKT_STATUS_DATA("00"),
GET_KKT_LAST_RECIPE_DATA("03"),
GET_KKT_DATA("02"),
GET_KKT_SETTINGS_FROM_TABLE("11"),
GET_KKT_DATE("13"),
GET_KKT_FN_DATA("78"),
GET_KKT_REGISTER_DATA("A7"),
GET_KKT_CASH_INFO("A6"),
SET_KKT_TECH_RESET("63"),
SET_KKT_CLOSE_FN("71"),
SET_KKT_REGISTRATION("60"),
SET_KKT_START_WORK("10"),
SET_KKT_SETTINGS_TO_TABLE("12")
;

private final String val;

AgentPrinterCommands(String numVal) {
	this.val = numVal;
}

public String getVal() {
	return val;
}

}
