/*
 * Handshake payload root: only the methods block is serialized, and the version is transient.
 */
package ru.vallera.agent.api.viki.v2.handshake.handShakeData;

import com.google.gson.annotations.SerializedName;

public class CashData {

    transient CashVersion cashVersion = new CashVersion();

    @SerializedName("methods")
    CashMethods cashMethods = new CashMethods();
}
