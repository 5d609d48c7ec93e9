/*
 * Groups unsent-document data under ofd and oism; either one stays null unless set.
 */
package ru.vallera.agent.api.viki.v1.counters_report;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class NotSentDocs {

    @SerializedName("ofd")
    private NotSentData ofd;

    @SerializedName("oism")
    private NotSentData oism;

}
