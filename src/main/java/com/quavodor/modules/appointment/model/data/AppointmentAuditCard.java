/*
 * Wraps a list of audits as a single AppointmentItem of type ITEM_AUDIT_CARD, ranked by the first
 * audit's priority.
 */
package com.quavodor.modules.appointment.model.data;

import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_AUDIT_CARD;

import java.util.List;

public class AppointmentAuditCard implements AppointmentItem {

    private final List<AppointmentAudit> appointmentAuditList;

    public AppointmentAuditCard(List<AppointmentAudit> appointmentAuditList) {
        this.appointmentAuditList = appointmentAuditList;
    }

    @Override
    public int getPriority() {
        // The list must hold at least one audit, or get(0) throws IndexOutOfBoundsException.
        return appointmentAuditList.get(0).priority;
    }

    @Override
    public int getItemType() {
        return ITEM_AUDIT_CARD;
    }
}
