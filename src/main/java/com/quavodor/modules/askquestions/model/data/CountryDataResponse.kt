package com.quavodor.modules.askquestions.model.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Response model holding the list of countries under 'responseData'.
 */
data class CountryDataResponse(
    @SerializedName("message") val message: String? = null,
    @SerializedName("responseStatus") val responseStatus: ResponseStatus? = null,
    @SerializedName("responseData") val countryList: List<CountryData> = emptyList()
) : Serializable
