/*
 * Pairs two audits as one ITEM_GROUP_AUDIT entry. Priority and option come from indiaAudit, so it
 * must not be null, while uaeAudit is only stored.
 */
package com.quavodor.modules.appointment.model.data;

import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_GROUP_AUDIT;

import java.io.Serializable;

public class GroupAudit implements AppointmentItem, Serializable {
    public final AppointmentAudit indiaAudit;
    public final AppointmentAudit uaeAudit;
    /**
     * Boxed and not set by the constructor, so it stays null until assigned.
     */
    public Boolean isLeftView;

    public GroupAudit( AppointmentAudit indiaAudit, AppointmentAudit uaeAudit) {
        this.indiaAudit = indiaAudit;
        this.uaeAudit = uaeAudit;
    }

    @Override
    public int getPriority() {
        return indiaAudit.priority;
    }

    public String getOption() {
        return indiaAudit.getOption();
    }

    @Override
    public int getItemType() {
        return ITEM_GROUP_AUDIT;
    }
}
