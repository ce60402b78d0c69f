package com.quavodor.modules.appointment.model.data;

import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_BANNER;

/**
 * Static banner row at the top of the appointment list.
 */
public class AppointmentBanner implements AppointmentItem {
    private int priority;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int getItemType() {
        return ITEM_BANNER;
    }
}
