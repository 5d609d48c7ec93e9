/*
 * Lists three alignment values a header can take.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData;

public enum HeaderAlignmentType {
    LEFT, CENTER, RIGHT
}
