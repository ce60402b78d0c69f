/*
 * Holds a heading row's title and sort priority. getItemType returns ITEM_HEADING so code handling
 * AppointmentItem values can tell this row from the banner, information and booking rows.
 */
package com.quavodor.modules.appointment.model.data;

import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_HEADING;

/**
 * Section heading row; it takes the priority of the section it heads.
 */
public class AppointmentHeading implements AppointmentItem {
    private String title;
    /**
     * A primitive int, so it reads 0 until setPriority is called.
     */
    private int priority;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int getItemType() {
        return ITEM_HEADING;
    }
}
