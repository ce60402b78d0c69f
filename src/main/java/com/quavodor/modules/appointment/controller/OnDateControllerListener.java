package com.quavodor.modules.appointment.controller;

import java.util.Calendar;

/**
 * Hears the date row driven by {@link DateController}.
 */
public interface OnDateControllerListener {
    /**
     * The calendar button was tapped; the listener opens its own date picker.
     */
    void onSelectDateClicked();

    /**
     * A day was chosen, from the row or through {@link DateController#updateSelectedDate}.
     */
    void onDateSelected(Calendar calendar);
}
