package com.quavodor.modules.appointment.model.data;

/**
 * Overloaded start: one gets the appointment, the other an error message.
 */
public interface MakeAppointmentListener {
    void start(MakeAppointment appointment);
    void start(String error);
}
