/*
 * Holds the body of a counters report as Gson maps it: shift status, unsent documents, two flag
 * sets, marking fill and service info. The transient field is left out of the JSON.
 */
package ru.vallera.agent.api.viki.v1.counters_report;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash skip serviceInfo, so two reports that differ only in service readings compare
 * equal.
 */
@Data
@EqualsAndHashCode(exclude = "serviceInfo")
public class CounterReportData {

    /**
     * @deprecated  switch to notSentDocs
     */
    @Deprecated
    private transient int unsentOfdDocumentsCount;

    @SerializedName("shift_status")
    private ShiftStatus shiftStatus;

    @SerializedName("not_sent_docs")
    private NotSentDocs notSentDocs;

    @SerializedName("kkt_flags")
    private KktFlags kktFlags;

    @SerializedName("fn_flags")
    private Integer fnFlags;

    @SerializedName("fn_marking_fill")
    private Integer fnMarkingFill;

    @SerializedName("service_info")
    private ServiceInfo serviceInfo;
}
