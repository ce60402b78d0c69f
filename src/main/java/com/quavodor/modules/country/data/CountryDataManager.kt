/*
 * Caches the list of available countries fetched from the server. fetchCountryList serves the
 * cache when it is non-empty and otherwise requests the list and stores it. initialize warms the
 * cache with a listener that ignores the result. getDefaultIndex reads the same cache to locate
 * the default country.
 */
package com.quavodor.modules.country.data

import com.quavodor.application.model.data.AppData
import com.quavodor.application.model.listener.OnAPIResponseListener
import com.quavodor.modules.askquestions.model.data.AvailableCountryModel
import org.json.JSONException

object CountryDataManager {
    /**
     * Null before any response, and also after a response whose data is not a list.
     */
    internal var availableCountryModelList: List<AvailableCountryModel>? = null

    fun initialize() {
        fetchCountryList(object : CountryDataListener {})
    }

    fun fetchCountryList(countryDataListener: CountryDataListener) {
        // An empty cached list counts as absent, so it is fetched again.
        if (availableCountryModelList?.isNotEmpty()==true) {
            countryDataListener.onCountryDataFetched(availableCountryModelList!!)
        } else {
            CountryManager(CountryDataParser(),
                object : OnAPIResponseListener {
                    override fun onAPIResponse(appData: AppData?, requestTag: String?) {
                        // The safe cast gives null for non-list data; the listener then receives
                        // an empty list.
                        availableCountryModelList =
                            (appData?.data as? List<AvailableCountryModel>)
                        countryDataListener.onCountryDataFetched(availableCountryModelList
                            ?: listOf())
                    }

                    override fun onInternalServerError(message: String?, requestTag: String?) {
                        countryDataListener.onInternalServerError(message)
                    }

                    override fun onAPIParsingException(e: JSONException?, requestTag: String?) {
                        countryDataListener.onAPIParsingException(e)
                    }
                }).getCountryList("GET_COUNTRY_LIST")
        }
    }

    fun toCountryNames(countryModel: List<AvailableCountryModel>): List<String> {
        return countryModel.map {
            it.countryName
        }
    }

    /**
     * Returns the index of the first country flagged as default, -1 if none is flagged, and 0
     * while the cache is still null; flags [false, true, true] give 1.
     */
    fun getDefaultIndex(): Int {
        availableCountryModelList?.let {
            it.forEachIndexed { index, availableCountryModel ->
                if (availableCountryModel.defaultCountry) {
                    return index
                }
            }
            return -1
        }
        return 0
    }
}
