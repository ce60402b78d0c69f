/*
 * Builds the ask-questions endpoint URLs under CommonConstants.MN_DOMAIN_NAME and hands them to
 * the request methods inherited from Manager, along with the caller's reqTag. Reads go through
 * getData with a null second argument, and submissions post a JSONObject through postJSONRequest.
 * The constructor that takes a parser and a listener passes both to Manager; the fragment in this
 * module uses that form and gets its results through onAPIResponse under the same tag.
 */
package com.quavodor.modules.askquestions.model.manager;

import com.j256.ormlite.dao.Dao;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.manager.Manager;
import com.quavodor.application.model.parser.ApiParser;

import java.util.HashMap;

import org.json.JSONObject;

public class AskQuestionManager extends Manager {

    public AskQuestionManager(ApiParser apiParser,
                              OnAPIResponseListener onAPIResponseListener) {
        super(apiParser, onAPIResponseListener);
    }

    public AskQuestionManager() {
        super();
    }

    public AskQuestionManager(Dao dao) {
        super(dao);
    }

    /**
     * Builds a one-entry map holding the stored login token under Authorization, as the bare token
     * with no scheme prefix.
     */
    private HashMap<String, String> getHeaders() {
        HashMap<String, String> headerData = new HashMap<>();
        String loginToken = QuavodorApplication.getInstance().getProfileData().getLoginToken();
        headerData.put("Authorization", loginToken);
        return headerData;
    }

    public void getAskCategories(String reqTag) {
        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/ask/categories";
        getData(url, null, reqTag);
    }

    public void getAllQuestions(String reqTag) {
        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/ask/questions";
        getData(url, null, reqTag);
    }

    public void getQuestionDetail(String reqTag, int id) {
        // The id becomes the last path segment, e.g. 12 gives /numerology/ask/question/12.
        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/ask/question/" + id;
        getData(url, null, reqTag);
    }

    public void getQuestionsByCategory(String reqTag, String categoryID) {
        // categoryID is concatenated as is; the bottom sheet calls this only with a non-empty id.
        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/ask/questions/" + categoryID;
        getData(url, null, reqTag);
    }

    public void submitQuestion(String reqTag, JSONObject mData) {
        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/ask/question";
        postJSONRequest(url, null, mData, reqTag);
    }

    /**
     * The same call as submitQuestion, aimed at the paypal question endpoint.
     */
    public void submitQuestionThroughPaypal(String reqTag, JSONObject mData) {
        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/ask/paypal/question";
        postJSONRequest(url, null, mData, reqTag);
    }

}
