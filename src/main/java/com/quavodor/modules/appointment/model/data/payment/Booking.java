package com.quavodor.modules.appointment.model.data.payment;

/**
 * One company-audit booking: the amount due and what has been paid.
 */
public class Booking {
    private Double amount;
    private PaymentDetails paymentDetails;

    public Double getAmount() {
        return amount;
    }

    public PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }
}
