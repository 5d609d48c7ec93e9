/*
 * Pairs the fatal and current flag values for the JSON, with a factory that turns two ints into an
 * instance.
 */
package ru.vallera.agent.api.viki.v1.counters_report;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class KktFlags {

    @SerializedName("fatal")
    private Integer fatal;

    @SerializedName("current")
    private Integer current;

    /**
     * Lombok's equals compares both fields, and CounterReport.compareTo uses it when it checks
     * kktFlags.
     */
    public static KktFlags of(int fatal, int current) {
        return new KktFlags(fatal, current);
    }
}
