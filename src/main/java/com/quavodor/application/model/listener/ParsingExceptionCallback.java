package com.quavodor.application.model.listener;

import org.json.JSONException;

/**
 * Told by MNJsonObjectRequest when a response body could not be parsed. Called on Volley's network
 * thread.
 */
public interface ParsingExceptionCallback {

    void onApiParsingException(JSONException e);

    void onException();
}
