package com.quavodor.modules.askquestions.model.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Data class to hold country details.
 */
data class CountryData(
    @SerializedName("countryName") val countryName: String,
    @SerializedName("countryDialCode") val countryDialCode: String,
    @SerializedName("countryCode") val countryCode: String
) : Serializable
