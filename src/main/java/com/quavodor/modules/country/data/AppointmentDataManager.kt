/*
 * Supplies appointment dates and builds a combined view of appointment types across all available
 * countries, with both results cached in this singleton's fields and shared by every caller.
 * fetchAppointmentDataManager returns the cached AppointmentData or requests it once and stores
 * the result. getAppointmentTypesInfo first gets the country list from CountryDataManager, then
 * requests information for each country missing from appointmentInformationMap. Each response is
 * stored in the map and consolidation is retried, so the listener receives the combined list only
 * once the map holds one entry per distinct country code. Errors are forwarded to the caller's
 * listener unchanged.
 */
package com.quavodor.modules.country.data

import com.quavodor.application.model.data.AppData
import com.quavodor.application.model.listener.OnAPIResponseListener
import com.quavodor.modules.appointment.model.data.AppointmentData
import com.quavodor.modules.appointment.model.data.AppointmentInformation
import com.quavodor.modules.appointment.model.data.AppointmentTypesInfo
import com.quavodor.modules.appointment.model.manager.AppointmentManager
import com.quavodor.modules.appointment.model.parser.AppointmentParser
import com.quavodor.modules.askquestions.model.data.AvailableCountryModel
import org.json.JSONException

object AppointmentDataManager {
    /**
     * Null until the first successful date response; nothing here clears it, so later calls reuse
     * it.
     */
    internal var mAppointmentData: AppointmentData? = null
    /**
     * Keyed by country code and filled by fetchAppointmentTypeInfo callbacks; entries are never
     * removed here.
     */
    internal val appointmentInformationMap: MutableMap<String, AppointmentInformation> =
        mutableMapOf()

    fun fetchAppointmentDataManager(appointmentDataListener: AppointmentDataListener) {
        // With a cached value the listener is called synchronously; otherwise a request is sent,
        // and calls made before the first response arrives each send their own request.
        mAppointmentData?.let { appointmentDataListener.onAppointmentDataFetched(it) }
            ?: AppointmentManager(
                AppointmentParser(),
                object : OnAPIResponseListener {
                    override fun onAPIResponse(appData: AppData, requestTag: String?) {
                        // Assumes the parser yields AppointmentData; any other type throws
                        // ClassCastException here.
                        mAppointmentData = appData.data as AppointmentData
                        appointmentDataListener.onAppointmentDataFetched(mAppointmentData!!)
                    }

                    override fun onInternalServerError(message: String?, requestTag: String?) {
                        appointmentDataListener.onInternalServerError(message)
                    }

                    override fun onAPIParsingException(e: JSONException?, requestTag: String?) {
                        appointmentDataListener.onAPIParsingException(e)
                    }
                }).getAppointmentDate("APPOINTMENT_AVAILABLE_DATES_V2")
    }

    /**
     * Completes asynchronously and may issue one request per uncached country, delivering the
     * combined result only after the last one succeeds.
     */
    fun getAppointmentTypesInfo(listener: AppointmentTypesInfoListener) {
        CountryDataManager.fetchCountryList(object : CountryDataListener {
            override fun onCountryDataFetched(countryModeList: List<AvailableCountryModel>) {
                // Duplicates are removed because the count decides completeness; codes [IN, US,
                // IN] give 2.
                val countryList = countryModeList.map { it.countryCode }.distinct()
                val consolidatedAppointmentTypeInfo =
                    convertToAppointmentTypesInfo(countryList.size,
                        appointmentInformationMap)
                // Non-null only when every country is already cached, so no request is made.
                if (consolidatedAppointmentTypeInfo != null) {
                    listener.onAppointmentTypeInfoFetched(consolidatedAppointmentTypeInfo)
                } else {
                    for (countryCode in countryList) {
                        // Only countries without a stored entry are requested.
                        if (!appointmentInformationMap.containsKey(countryCode)) {
                            fetchAppointmentTypeInfo(countryCode, listener) { cc, appointmentInformation ->
                                appointmentInformationMap[cc] = appointmentInformation
                                // Rebuilt after each response and null until the final one; with 3
                                // missing countries the first two responses give null and the
                                // third delivers the list.
                                val appointmentTypeInfo = convertToAppointmentTypesInfo(
                                    countryList.size,
                                    appointmentInformationMap)
                                if (appointmentTypeInfo != null) {
                                    listener.onAppointmentTypeInfoFetched(appointmentTypeInfo)
                                }
                            }
                        }
                    }
                }
            }

            override fun onInternalServerError(message: String?) {
                listener.onInternalServerError(message)
            }

            override fun onAPIParsingException(e: JSONException?) {
                listener.onAPIParsingException(e)
            }
        })
    }

    /**
     * Regroups per-country lists by position: entry i of each country's list goes into the i-th
     * AppointmentTypesInfo, keyed by country code. With A=[x0,x1] and B=[y0], the result is
     * [{A:x0, B:y0}, {A:x1}].
     */
    internal fun convertToAppointmentTypesInfo(
        totalCountriesCount: Int,
        map: Map<String, AppointmentInformation>,
    ): ArrayList<AppointmentTypesInfo>? {
        // Returns null until the number of stored countries equals the expected count; with a
        // count of 0 and an empty map it returns an empty list.
        return if (totalCountriesCount == appointmentInformationMap.size) {
            val consolidatedAppointmentInfo = arrayListOf<AppointmentTypesInfo>()
            var index = 0
            val keys = map.keys
            while (true) {
                var foundValidTypes = 0
                val appointmentTypesInfo = AppointmentTypesInfo()
                keys.forEach { countryCode ->
                    map[countryCode]?.let { appointmentInformation ->
                        appointmentInformation.appointmentTypeInfo?.let { appointmentTypeInfoList ->
                            appointmentTypeInfoList.getOrNull(index)?.let { appointmentTypeInfo ->
                                foundValidTypes += 1
                                appointmentTypesInfo.appointmentTypeInfoDataMap[countryCode] =
                                    appointmentTypeInfo
                            }
                        }
                    }
                }
                // The loop stops at the first index where no country has an entry, so lists of
                // unequal length are covered up to the longest one.
                if (0 != foundValidTypes) {
                    consolidatedAppointmentInfo.add(appointmentTypesInfo)
                    index++
                } else {
                    break
                }
            }
            consolidatedAppointmentInfo
        } else {
            null
        }
    }

    /**
     * Success goes to onDataFetched with the captured country code; errors go straight to the
     * listener, so one failing country means the combined result is never delivered for that call.
     */
    internal fun fetchAppointmentTypeInfo(
        countryCode: String,
        listener: AppointmentTypesInfoListener,
        onDataFetched: (String, AppointmentInformation) -> Unit,
    ) {
        AppointmentManager(AppointmentParser(),
            object : OnAPIResponseListener {
                override fun onAPIResponse(appData: AppData?, requestTag: String?) {
                    // A null appData throws NullPointerException, and a non-AppointmentInformation
                    // payload throws ClassCastException.
                    val appointmentInformation = appData!!.data as AppointmentInformation
                    onDataFetched.invoke(countryCode, appointmentInformation)
                }

                override fun onInternalServerError(message: String?, requestTag: String?) {
                    listener.onInternalServerError(message)
                }

                override fun onAPIParsingException(e: JSONException?, requestTag: String?) {
                    listener.onAPIParsingException(e)
                }
            }).getAppointmentInfo("APPOINTMENT_INFO", countryCode)
    }
}
