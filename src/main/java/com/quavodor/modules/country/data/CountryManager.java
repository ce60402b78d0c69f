/*
 * Builds the request for the available-countries list and passes it to the inherited Manager
 * request handling, which reports back through the parser and listener given to the constructor.
 */
package com.quavodor.modules.country.data;

import com.j256.ormlite.dao.Dao;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.manager.Manager;
import com.quavodor.application.model.parser.ApiParser;

import java.util.HashMap;

public class CountryManager extends Manager {

    public CountryManager(ApiParser apiParser, OnAPIResponseListener onAPIResponseListener) {
        super(apiParser, onAPIResponseListener);
    }

    public CountryManager() {
        super();
    }

    public CountryManager(Dao dao) {
        super(dao);
    }

    private HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // Reads the login token from the application's profile data, so a profile must be present
        // when this runs.
        headers.put("Authorization", QuavodorApplication.getInstance().getProfileData().getLoginToken());
        return headers;
    }

    public void getCountryList(String requestTag){
        String URL = CommonConstants.MN_DOMAIN_NAME + "/numerology/p/countries/available";
        // The request tag is passed through unchanged; CountryDataParser parses only
        // GET_COUNTRY_LIST, so callers using that parser must pass that tag.
        getData(URL,null, requestTag);
    }
}
