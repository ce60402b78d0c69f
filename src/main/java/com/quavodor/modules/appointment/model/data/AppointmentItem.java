/*
 * Contract for appointment entries: a priority used for ordering and a type code from
 * AppointmentConstant.
 */
package com.quavodor.modules.appointment.model.data;

public interface AppointmentItem {
    int getPriority();
    int getItemType();
}
