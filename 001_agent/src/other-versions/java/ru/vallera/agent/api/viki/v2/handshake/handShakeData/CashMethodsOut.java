/*
 * Outgoing methods, each serialized as a field holding the version string shown.
 */
package ru.vallera.agent.api.viki.v2.handshake.handShakeData;

public class CashMethodsOut {

     String handshake = "2";
     String cash_info_report = "2";
     String poll = "3";
     String counters_report = "2";
     String registration_report = "1";
}
