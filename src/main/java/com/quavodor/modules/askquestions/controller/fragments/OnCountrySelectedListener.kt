/*
 * Callback through which the country picker hands back the chosen country.
 */
package com.quavodor.modules.askquestions.controller.fragments

import com.quavodor.modules.askquestions.model.data.AvailableCountryModel

interface OnCountrySelectedListener {
    fun onCountrySelected(country: AvailableCountryModel)
}
