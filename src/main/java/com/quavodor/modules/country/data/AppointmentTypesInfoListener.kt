/*
 * Callback for the consolidated appointment-type result; every method has an empty default, so
 * implementers override only what they use.
 */
package com.quavodor.modules.country.data

import com.quavodor.modules.appointment.model.data.AppointmentTypesInfo
import org.json.JSONException

interface AppointmentTypesInfoListener {
    fun onAppointmentTypeInfoFetched(appointmentTypesInfoList: ArrayList<AppointmentTypesInfo>) {}

    fun onInternalServerError(message: String?) {}

    fun onAPIParsingException(e: JSONException?) {}
}
