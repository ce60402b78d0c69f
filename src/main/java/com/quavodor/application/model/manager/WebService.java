package com.quavodor.application.model.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.analytics.WEB_ENGAGE;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.listener.ParsingExceptionCallback;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.application.utilities.Utils;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one API request as an MNJsonObjectRequest on the application's queue and reports its
 * outcome to the listener. Volley delivers results and errors on the main thread; parsing
 * exceptions, which MNJsonObjectRequest reports on the network thread, are posted there too.
 */
class WebService implements ParsingExceptionCallback {

    private static final String TAG = WebService.class.getSimpleName();

    private final ApiParser apiParser;
    private final OnAPIResponseListener listener;
    private final String requestTag;
    private String url;
    private JSONObject body;

    /**
     * A parse failure also ends in a Volley error (the request yields no response), which must
     * not be reported a second time.
     */
    private volatile boolean parsingExceptionReported;

    WebService(ApiParser apiParser, OnAPIResponseListener listener, String requestTag) {
        this.apiParser = apiParser;
        this.listener = listener;
        this.requestTag = requestTag;
    }

    void send(String url, Map<String, String> headers, JSONObject body) {
        this.url = url;
        this.body = body;
        final Map<String, String> requestHeaders = Utils.getApiRequestHeader(QuavodorApplication.getInstance());
        if (headers != null) {
            requestHeaders.putAll(headers);
        }

        MNJsonObjectRequest request = new MNJsonObjectRequest(url, body,
                new Response.Listener<AppData>() {
                    @Override
                    public void onResponse(AppData appData) {
                        if (listener != null) {
                            listener.onAPIResponse(appData, requestTag);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onError(error);
                    }
                },
                requestTag, apiParser, this, false) {
            @Override
            public Map<String, String> getHeaders() {
                return requestHeaders;
            }
        };
        QuavodorApplication.getInstance().addToRequestQueue(request, requestTag);
    }

    private void onError(VolleyError error) {
        if (parsingExceptionReported) {
            return;
        }
        String message;
        if (error instanceof NoConnectionError && !(error.getCause() instanceof SSLException)) {
            message = CommonConstants.NO_NETWORK_MESSAGE;
        } else if (error instanceof TimeoutError || error instanceof NetworkError) {
            message = CommonConstants.NO_NETWORK_MESSAGE2;
        } else {
            message = CommonConstants.SOMETHING_WENT_WRONG;
        }
        Log.e(TAG, requestTag + " failed: " + error);
        trackError(error);
        if (listener != null) {
            listener.onInternalServerError(message, requestTag);
        }
    }

    /**
     * Server answers with an error status and TLS failures are reported to WebEngage. The request
     * body is left out: it can hold passwords.
     */
    private void trackError(VolleyError error) {
        boolean ssl = error.getCause() instanceof SSLException;
        if (!ssl && error.networkResponse == null) {
            return;
        }
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(WEB_ENGAGE.REQUEST_TAG, String.valueOf(requestTag));
        attributes.put(WEB_ENGAGE.METHOD_TYPE, body == null ? "GET" : "POST");
        attributes.put(WEB_ENGAGE.ERROR_URL, url);
        if (error.networkResponse != null) {
            attributes.put(WEB_ENGAGE.HTTP_RESPONSE_CODE, error.networkResponse.statusCode);
        }
        attributes.put(WEB_ENGAGE.HTTP_ERROR_MESSAGE, String.valueOf(error.getMessage()));
        Utils.trackWebEngageEvent(ssl ? WEB_ENGAGE.SSL_SERVER_ERROR : WEB_ENGAGE.INTERNAL_SERVER_ERROR, attributes);
    }

    @Override
    public void onApiParsingException(final JSONException e) {
        parsingExceptionReported = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAPIParsingException(e, requestTag);
                }
            }
        });
    }

    /**
     * Any other failure while parsing ends in the Volley error, which reports it as a server
     * error.
     */
    @Override
    public void onException() {
    }
}
