/*
 * Holds per-country availability date strings and turns them into Calendar arrays, either for one
 * country found by a case-insensitive name match or for all countries merged, deduplicated and
 * sorted.
 */
package com.quavodor.modules.appointment.model.data

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar

data class AppointmentData(
    @SerializedName("datesResponseList")
    val datesResponseList: List<AppointmentResponseList>,
) {
    private fun filter(countryName: String) =
        datesResponseList.firstOrNull { it.countryName.equals(countryName, true) }

    fun filterAndGetDates(country: String): Array<Calendar> {
        // A country with no matching entry gives an empty array rather than null.
        return filter(country)?.availabilityDateList?.map {
            parseDateToCalendar(it)
        }?.toTypedArray() ?: arrayOf()
    }

    private fun parseDateToCalendar(strDate: String): Calendar {
        // Z expects a numeric offset such as +0100, and parse throws ParseException on any string
        // that does not match this pattern.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        val date = sdf.parse(strDate)
        val calendar = Calendar.getInstance().apply {
            this.time = date
        }
        return calendar
    }

    fun getAllDates(): Array<Calendar> =
        datesResponseList.map {
            it.availabilityDateList
        }.flatten().toSet().map {
            parseDateToCalendar(it)
        }.sortedBy { it.timeInMillis }.toTypedArray()
}
