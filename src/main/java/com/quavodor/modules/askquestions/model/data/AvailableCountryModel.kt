/*
 * Holds per-country pricing and payment settings read from JSON and picks the currency label for
 * the ask-question price; the list lookup finds a country by code and defers to its instance
 * method.
 */
package com.quavodor.modules.askquestions.model.data

import com.google.gson.annotations.SerializedName
import com.quavodor.R
import com.quavodor.application.QuavodorApplication
import java.io.Serializable

/**
 * Data class to hold country details.
 */
data class AvailableCountryModel(
    @SerializedName("countryName") val countryName: String,
    @SerializedName("countryCode") val countryCode: String,
    @SerializedName("defaultCountry") val defaultCountry: Boolean,
    @SerializedName("paymentGateway") val paymentGateway: String,
    @SerializedName("askYourQuestionAmount") val askYourQuestionAmount: String,
    @SerializedName("askYourQuestionCurrency") val askYourQuestionCurrency: String,
    @SerializedName("consultationSoftCopyAmount") val consultationSoftCopyAmount: String,
    @SerializedName("consultationSoftCopyCurrency") val consultationSoftCopyCurrency: String,
) : Serializable {

    fun getCurrencySymbol(): String {
        // The rupee label is read from resources first, so the application instance is needed even
        // when USD is returned.
        val inr = QuavodorApplication.getInstance().getString(R.string.rs)
        // Matching ignores case, so "usd" also yields "USD"; any other currency falls back to
        // rupees.
        if ("USD".equals(askYourQuestionCurrency, ignoreCase = true)) {
            return "USD"
        }
        return inr
    }

    companion object {
        fun getCurrencySymbol(data: List<AvailableCountryModel>, countryCode: String): String {
            // On duplicate codes the first match wins.
            val countryModel = data.firstOrNull { it.countryCode.equals(countryCode, ignoreCase = true) }
            // No match or an empty list gives an empty string, never null.
            return countryModel?.getCurrencySymbol().orEmpty()
        }
    }
}
