/*
 * Gson model pairing a country name with its raw availability date strings.
 */
package com.quavodor.modules.appointment.model.data

import com.google.gson.annotations.SerializedName

data class AppointmentResponseList(
    @SerializedName("countryName")
    val countryName: String,
    @SerializedName("availabilityDateList")
    val availabilityDateList: List<String>,
)
