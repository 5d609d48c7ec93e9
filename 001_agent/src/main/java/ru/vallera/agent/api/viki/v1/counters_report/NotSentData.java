/*
 * Count of unsent documents plus one document's data, serialized as count and first_doc.
 */
package ru.vallera.agent.api.viki.v1.counters_report;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class NotSentData {

    @SerializedName("count")
    private Integer count;

    @SerializedName("first_doc")
    private DocData firstDoc;
}
