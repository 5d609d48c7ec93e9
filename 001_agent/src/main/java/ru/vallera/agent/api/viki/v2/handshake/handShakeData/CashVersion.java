/*
 * Fixed version strings, left out of JSON because CashData marks them transient.
 */
package ru.vallera.agent.api.viki.v2.handshake.handShakeData;

public class CashVersion {

    String full_version = "10.3.8.78";
    String short_version = "8.78";

}
