/*
 * Holds a booked appointment's slot, times, date, address, order and codes, plus the payments for
 * its order, as an AppointmentItem row of type ITEM_MY_APPOINTMENT. All values come in through
 * setters. The payment list starts null and is attached separately through
 * setAppointmentPaymentInfo.
 */
package com.quavodor.modules.appointment.model.data;

import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_MY_APPOINTMENT;

import java.util.ArrayList;

/**
 * The user's booked appointment, with the payments of its order once they are fetched.
 */
public class BookedAppointments implements AppointmentItem {
    private String appointmentTimeSlotId;
    private String mobileNumber;
    /**
     * From and to are kept as text exactly as given; nothing here checks that one comes before the
     * other.
     */
    private String appointmentFrom;
    private String appointmentTo;
    /**
     * Kept as text, so any date arithmetic has to parse it in the yyyy-MM-dd form documented on
     * the getter.
     */
    private String appointmentDate;
    private String address;
    private String orderId;
    private String appointmentCode;
    private String countryCode;
    /**
     * Reads 0 until setPriority is called.
     */
    private int priority;
    /**
     * Null until setAppointmentPaymentInfo is called. The list is kept by reference, so a caller
     * that fills it later changes what getAppointmentPaymentInfo returns.
     */
    private ArrayList<BookedAppointmentPaymentInfo> appointmentPaymentInfo;

    public void setAppointmentTimeSlotId(String appointmentTimeSlotId) {
        this.appointmentTimeSlotId = appointmentTimeSlotId;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getAppointmentFrom() {
        return appointmentFrom;
    }

    public void setAppointmentFrom(String appointmentFrom) {
        this.appointmentFrom = appointmentFrom;
    }

    public String getAppointmentTo() {
        return appointmentTo;
    }

    public void setAppointmentTo(String appointmentTo) {
        this.appointmentTo = appointmentTo;
    }

    /**
     * "yyyy-MM-dd", or null when no appointment is booked.
     */
    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAppointmentCode() {
        return appointmentCode;
    }

    public void setAppointmentCode(String appointmentCode) {
        this.appointmentCode = appointmentCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public ArrayList<BookedAppointmentPaymentInfo> getAppointmentPaymentInfo() {
        return appointmentPaymentInfo;
    }

    public void setAppointmentPaymentInfo(ArrayList<BookedAppointmentPaymentInfo> appointmentPaymentInfo) {
        this.appointmentPaymentInfo = appointmentPaymentInfo;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int getItemType() {
        return ITEM_MY_APPOINTMENT;
    }
}
