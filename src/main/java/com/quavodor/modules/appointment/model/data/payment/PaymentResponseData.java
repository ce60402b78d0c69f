package com.quavodor.modules.appointment.model.data.payment;

import java.util.List;

/**
 * "responseData" of the audit bookings reply.
 */
public class PaymentResponseData {
    private List<Booking> bookings;

    public List<Booking> getBookings() {
        return bookings;
    }
}
