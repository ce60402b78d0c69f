package com.quavodor.application.model.manager;

import com.j256.ormlite.dao.Dao;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.model.database.FrameworkORMDatabaseHelper;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.parser.ApiParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the module managers. API calls go out through WebService: the response is parsed by the
 * ApiParser and handed to the OnAPIResponseListener given at construction. A manager built without
 * them is used for local database work only (getHelper()).
 */
public class Manager {

    private ApiParser apiParser;
    private OnAPIResponseListener onAPIResponseListener;

    public Manager() {
    }

    /**
     * The dao is not kept: database work goes through getHelper().
     */
    public Manager(Dao dao) {
    }

    public Manager(ApiParser apiParser, OnAPIResponseListener onAPIResponseListener) {
        this.apiParser = apiParser;
        this.onAPIResponseListener = onAPIResponseListener;
    }

    /**
     * GET request. headers are sent on top of the common headers (Utils.getApiRequestHeader); null
     * sends the common headers alone.
     */
    protected void getData(String url, Map<String, String> headers, String requestTag) {
        new WebService(apiParser, onAPIResponseListener, requestTag).send(url, headers, null);
    }

    /**
     * POST request with the JSON body; headers as in getData.
     */
    protected void postJSONRequest(String url, Map<String, String> headers, JSONObject jsonObject, String requestTag) {
        new WebService(apiParser, onAPIResponseListener, requestTag).send(url, headers, jsonObject);
    }

    /**
     * A null value leaves the key out of the body.
     */
    protected void putStringInJSONObject(JSONObject jsonObject, String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void putIntInJSONObject(JSONObject jsonObject, String key, int value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void putBooleanInJSONObject(JSONObject jsonObject, String key, boolean value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected FrameworkORMDatabaseHelper getHelper() {
        return QuavodorApplication.getInstance().getHelper();
    }
}
