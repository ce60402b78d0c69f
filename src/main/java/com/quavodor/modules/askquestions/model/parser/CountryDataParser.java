/*
 * Parses the country list response into a CountryDataResponse for the GET_COUNTRY_LIST tag, and
 * returns null for any other tag.
 */
package com.quavodor.modules.askquestions.model.parser;

import com.google.gson.Gson;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.askquestions.model.data.CountryDataResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryDataParser implements ApiParser {

    @Override
    public AppData parseApiResponse(String apiUrl, String apiResponse, String requestTag) throws JSONException {
        switch (requestTag) {
            case "GET_COUNTRY_LIST":
                return parseCountryList(apiResponse);
        }
        return null;
    }

    /**
     * Once checkForFailure reports success and the body has message "success" and a responseData
     * key, Gson maps the whole response body, not just responseData, onto CountryDataResponse.
     * That class must therefore mirror the top-level JSON shape.
     */
    private AppData parseCountryList(String apiResponse) throws JSONException {
        AppData appData = new AppData();
        JSONObject response = new JSONObject(apiResponse);
        appData = Utils.checkForFailure(apiResponse);
        if (appData.isSucceeded()) {
            if (response.has("message") && response.getString("message").equals("success") && response.has("responseData")) {
                CountryDataResponse countryDataResponse = new Gson().fromJson(apiResponse,CountryDataResponse.class);
                appData.setData(countryDataResponse);
            }
        }
        return appData;
    }
}
