package com.quavodor.modules.appointment.model.data;

/**
 * Overloaded start: one gets the appointment, the other the URL of the payment page.
 */
public interface MakeAppointmentListener {
    void start(MakeAppointment appointment);
    void start(String paymentUrl);
}
