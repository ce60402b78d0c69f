/*
 * Fetches the full country list through the inherited Manager getData call, using the same domain
 * constant and the same request pattern as AskQuestionManager. Its constructors hand their parser,
 * listener or Dao straight to Manager. getHeaders duplicates AskQuestionManager's, putting the
 * stored login token under Authorization.
 */
package com.quavodor.modules.askquestions.model.manager;

import com.j256.ormlite.dao.Dao;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.manager.Manager;
import com.quavodor.application.model.parser.ApiParser;

import java.util.HashMap;

public class CountryListManager extends Manager {

    public CountryListManager(ApiParser apiParser,
                              OnAPIResponseListener onAPIResponseListener) {
        super(apiParser, onAPIResponseListener);
    }

    public CountryListManager() {
        super();
    }

    public CountryListManager(Dao dao) {
        super(dao);
    }

    private HashMap<String, String> getHeaders() {
        HashMap<String, String> headerData = new HashMap<>();
        String loginToken = QuavodorApplication.getInstance().getProfileData().getLoginToken();
        headerData.put("Authorization", loginToken);
        return headerData;
    }

    /**
     * Requests the country-all endpoint.
     */
    public void getCountryList(String reqTag) {
        // The path sits under auth rather than ask, unlike the other endpoints in this module.
        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/auth/country-all";
        getData(url, null, reqTag);
    }
}
