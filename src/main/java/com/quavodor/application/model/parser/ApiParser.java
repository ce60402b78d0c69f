package com.quavodor.application.model.parser;

import com.quavodor.application.model.data.AppData;

import org.json.JSONException;

/**
 * Turns a response body into AppData. Implementations pick the parsing by requestTag. Called on
 * Volley's network thread.
 */
public interface ApiParser {

    AppData parseApiResponse(String apiUrl, String response, String requestTag) throws JSONException;
}
