/*
 * Turns the raw JSON body of the country-list request into an AppData whose data is a list of
 * AvailableCountryModel entries. parseApiResponse dispatches on the request tag, and any tag other
 * than GET_COUNTRY_LIST yields null. parseCountryList lets Utils.checkForFailure build the AppData
 * from the response. If that reports success and the top-level message equals "success", it reads
 * each element of responseData.availableCountryModelList into a model. The list is attached
 * whenever the method returns normally, so a failed or empty response gives an empty list rather
 * than null.
 */
package com.quavodor.modules.country.data;

import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.askquestions.model.data.AvailableCountryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryDataParser implements ApiParser {
    private int quesPos;

    @Override
    public AppData parseApiResponse(String url, String response, String requestTag) throws JSONException {
        switch (requestTag) {
            case "GET_COUNTRY_LIST":
                return parseCountryList(response);
        }
        return null;
    }

    private AppData parseCountryList(String response) throws JSONException {
        AppData appData = new AppData();
        ArrayList<AvailableCountryModel> availableCountryList = new ArrayList<>();

        // Malformed JSON throws JSONException here, before any failure check, and the exception
        // goes to the caller of parseApiResponse.
        JSONObject jsonObject = new JSONObject(response);
        // Replaces the AppData created above, so the succeeded flag and error fields all come from
        // checkForFailure.
        appData = Utils.checkForFailure(response);
        // Both checks must pass: a response accepted by checkForFailure whose message is missing
        // or is, for example, "failed" skips parsing and keeps the list empty.
        if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
            if (jsonObject.has("responseData")) {
                JSONObject jsonObjectResponseData = jsonObject.getJSONObject("responseData");
                // optJSONArray gives null when the key is absent or not an array, and the loop
                // condition tests for null, so that case adds no entries.
                JSONArray jsonArrayDetailList = jsonObjectResponseData.optJSONArray("availableCountryModelList");
                for (int i=0; jsonArrayDetailList!= null && i < jsonArrayDetailList.length(); i++ ) {
                    JSONObject jsonObjectOfDetail = jsonArrayDetailList.getJSONObject(i);

                    // The opt getters fall back to an empty string or to false for missing keys,
                    // so an entry holding only countryName still produces a model; amounts stay
                    // strings.
                    String countryName = jsonObjectOfDetail.optString("countryName");
                    String countryCode = jsonObjectOfDetail.optString("countryCode");
                    Boolean isCountryDefault = jsonObjectOfDetail.optBoolean("defaultCountry");
                    String paymentGateway = jsonObjectOfDetail.optString("paymentGateway");
                    String askAQuestionAmount = jsonObjectOfDetail.optString("askYourQuestionAmount");
                    String askAQuestionCurrency = jsonObjectOfDetail.optString("askYourQuestionCurrency");
                    String consultationSoftCopyAmount = jsonObjectOfDetail.optString("consultationSoftCopyAmount");
                    String consultationSoftCopyCurrency = jsonObjectOfDetail.optString("consultationSoftCopyCurrency");

                    availableCountryList.add(new AvailableCountryModel(countryName, countryCode,isCountryDefault,paymentGateway,askAQuestionAmount,askAQuestionCurrency,consultationSoftCopyAmount,consultationSoftCopyCurrency));

                }
            }

        } else {
            appData.setErrorCode(appData.getErrorCode());
            appData.setErrorMessage(appData.getErrorMessage());
        }
        appData.setData(availableCountryList);
        return appData;
    }
}
