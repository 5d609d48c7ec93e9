/*
 * Shift state carried in the counters report: open or closed.
 */
package ru.vallera.agent.api.viki.v1.counters_report;

public enum ShiftStatus {
    OPEN,
    CLOSE
}
