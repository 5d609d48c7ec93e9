/*
 * Service readings of the device for the JSON: input and battery voltages, current and total cut
 * counts, and thermal head data. All values are boxed, so unset ones stay null.
 */
package ru.vallera.agent.api.viki.v1.counters_report;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ServiceInfo {

    @SerializedName("input_voltage")
    private Integer inputVoltage;

    @SerializedName("battery_voltage")
    private Integer batteryVoltage;

    @SerializedName("cut_count_current")
    private Long cutCountCurrent;

    @SerializedName("cut_count_total")
    private Long cutCountTotalCurrent;

    @SerializedName("thermal_head")
    private ThermalHead thermalHead;

}
