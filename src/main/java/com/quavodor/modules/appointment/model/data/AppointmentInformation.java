/*
 * Carries one country's introduction text and its offered appointment types as a single
 * AppointmentItem row. The row kind comes from ITEM_INFO and the order value from setPriority.
 */
package com.quavodor.modules.appointment.model.data;

import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_INFO;

import java.util.ArrayList;

/**
 * Appointment information of one country: an HTML introduction and the appointment types offered.
 */
public class AppointmentInformation implements AppointmentItem {
    private String introduction;
    /**
     * The getter returns exactly what was stored, so callers must check for null before iterating.
     */
    private ArrayList<AppointmentTypeInfo> appointmentTypeInfo;
    /**
     * Reads 0 until setPriority is called.
     */
    private int priority;

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Null when the reply had no "appointmentTypeInfo".
     */
    public ArrayList<AppointmentTypeInfo> getAppointmentTypeInfo() {
        return appointmentTypeInfo;
    }

    /**
     * Stores the caller's list object itself, so later changes the caller makes to that list show
     * through getAppointmentTypeInfo.
     */
    public void setAppointmentTypeInfo(ArrayList<AppointmentTypeInfo> appointmentTypeInfo) {
        this.appointmentTypeInfo = appointmentTypeInfo;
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
        return ITEM_INFO;
    }
}
