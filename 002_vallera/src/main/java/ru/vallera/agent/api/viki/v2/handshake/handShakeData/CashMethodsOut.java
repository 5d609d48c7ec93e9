/*
 * Maps each method name to a version string: handshake "2", poll "3", the rest "1".
 */
package ru.vallera.agent.api.viki.v2.handshake.handShakeData;

public class CashMethodsOut {
	String handshake = "2";
	String cash_info_report = "1";
	String poll = "3";
	String counters_report = "1";
	String	registration_report = "1";
}
