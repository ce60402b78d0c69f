package com.quavodor.modules.appointment.model.data.payment;

/**
 * Amount received for a company-audit booking.
 */
public class PaymentDetails {
    private Double amount;

    public Double getAmount() {
        return amount;
    }
}
