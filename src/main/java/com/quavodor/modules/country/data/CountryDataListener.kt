/*
 * Callback for the country-list fetch; every method defaults to doing nothing, so implementers
 * override only the cases they handle.
 */
package com.quavodor.modules.country.data

import com.quavodor.modules.askquestions.model.data.AvailableCountryModel
import org.json.JSONException

interface CountryDataListener {
    fun onCountryDataFetched(availableCountryModelList: List<AvailableCountryModel>) {}

    fun onInternalServerError(message: String?) {}

    fun onAPIParsingException(e: JSONException?) {}
}
