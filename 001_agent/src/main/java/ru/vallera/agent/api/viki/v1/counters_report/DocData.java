/*
 * Identifies one document by its number and a date-time string, for the JSON.
 */
package ru.vallera.agent.api.viki.v1.counters_report;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class DocData {

    @SerializedName("number")
    private Long number;

    @SerializedName("datetime")
    private String datetime;
}
