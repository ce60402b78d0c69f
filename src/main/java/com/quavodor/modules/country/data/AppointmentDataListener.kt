/*
 * Callback for the appointment-date fetch; every method has an empty default, so implementers
 * override only what they need.
 */
package com.quavodor.modules.country.data

import com.quavodor.modules.appointment.model.data.AppointmentData
import org.json.JSONException

interface AppointmentDataListener {
    fun onAppointmentDataFetched(appointmentData: AppointmentData) {}

    fun onInternalServerError(message: String?) {}

    fun onAPIParsingException(e: JSONException?) {}
}
