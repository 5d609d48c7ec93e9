/*
 * Incoming methods, each serialized as a field holding the string "1".
 */
package ru.vallera.agent.api.viki.v2.handshake.handShakeData;

public class CashMethodsIn {

     String update_software = "1";
     String registration = "1";
}
