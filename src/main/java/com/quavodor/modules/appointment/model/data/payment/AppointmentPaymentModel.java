/*
 * Wraps the audit bookings reply: Gson fills responseData from the reply, and code sets priority
 * to place this ITEM_PAYMENT_HISTORY row among the other AppointmentItem rows.
 */
package com.quavodor.modules.appointment.model.data.payment;

import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_PAYMENT_HISTORY;

import com.quavodor.modules.appointment.model.data.AppointmentItem;

/**
 * Company-audit bookings and their payments; Gson maps the whole reply envelope onto it.
 */
public class AppointmentPaymentModel implements AppointmentItem {
    private PaymentResponseData responseData;
    /**
     * transient makes Gson skip this field, so a priority value in the reply never overwrites the
     * one set here, and the field is not serialized back.
     */
    private transient int priority;

    public PaymentResponseData getResponseData() {
        return responseData;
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
        return ITEM_PAYMENT_HISTORY;
    }
}
