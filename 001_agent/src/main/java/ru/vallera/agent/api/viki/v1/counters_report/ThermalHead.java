/*
 * Gson data holder for a thermal head: current and total distance plus temperature, each nullable
 * when absent.
 */
package ru.vallera.agent.api.viki.v1.counters_report;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ThermalHead {

	@SerializedName("distance_current")
	private Long distanceCurrent;

	@SerializedName("distance_total")
	private Long distanceTotal;

	@SerializedName("temperature")
	private Integer temperature;

}
