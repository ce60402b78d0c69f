package com.quavodor.modules.appointment.model.data;

/**
 * PayPal checkout started by the server; filled by Gson from "responseData".
 */
public class InitiatePaymentThroughPaypal {
    private String paymentUrl;

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
