package com.quavodor.application.model.listener;

import com.quavodor.application.model.data.AppData;

import org.json.JSONException;

/**
 * Receives the outcome of one API request made through a Manager, on the main thread. The
 * requestTag is the tag the request was sent with.
 */
public interface OnAPIResponseListener {

    /**
     * The parsed response; an app-level failure arrives here too, with isSucceeded() false.
     */
    void onAPIResponse(AppData appData, String requestTag);

    /**
     * The request got no usable answer (no network, timeout, HTTP error status).
     */
    void onInternalServerError(String errorMessage, String requestTag);

    void onAPIParsingException(JSONException e, String requestTag);
}
