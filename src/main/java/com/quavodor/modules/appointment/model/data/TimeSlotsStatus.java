/*
 * Selection states of a time slot: not selected, selected or disabled.
 */
package com.quavodor.modules.appointment.model.data;

public enum TimeSlotsStatus {
    NOT_SELECTED,
    SELECTED,
    DISABLED;
}
