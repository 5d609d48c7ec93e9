/*
 * Groups the supported methods into the "out" and "in" JSON objects of the handshake payload.
 */
package ru.vallera.agent.api.viki.v2.handshake.handShakeData;

import com.google.gson.annotations.SerializedName;

public class CashMethods {

    @SerializedName("out")
     CashMethodsOut cashMethodsOut = new CashMethodsOut();

    @SerializedName("in")
     CashMethodsIn cashMethodsIn = new CashMethodsIn();
}
