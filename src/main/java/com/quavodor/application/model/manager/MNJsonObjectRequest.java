/*
 * A Volley request that decodes the response body to text, checks it for an expired session and
 * turns it into an AppData through the supplied ApiParser. The HTTP method follows from the body:
 * GET without one, POST with one. Parse failures are reported through the
 * ParsingExceptionCallback, and a successful result is delivered with cache headers taken from the
 * HTTP response.
 */
package com.quavodor.application.model.manager;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.quavodor.application.exception.AppErrorCodes;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.ParsingExceptionCallback;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.application.utilities.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonObjectRequst to parse the json response to MeritApi Json response pojo
 * 
 * 
 */

public class MNJsonObjectRequest extends JsonRequest<AppData> {
    /**
     * Logging TAG
     */
    private String TAG = WebService.class.getSimpleName();

    private String requestTag;
    private String url;
    private boolean bypassSessionCheck;
    private ApiParser apiParser;
    private ParsingExceptionCallback parsingExceptionCallback;

    public MNJsonObjectRequest(String url, JSONObject jsonBody,
            Response.Listener<AppData> listener, Response.ErrorListener errorListener,
            String requestTag, ApiParser apiParser,
            ParsingExceptionCallback parsingExceptionCallback,
            boolean bypassSessionCheck) {
        // A null jsonBody gives a GET with no body; any non-null body, even an empty object, makes
        // a POST carrying its string form.
        super(
                /*
                 * if jsonBody is not null then by default assume it is
                 * a post request.
                 */
                jsonBody == null ? Method.GET : Method.POST, url,
                jsonBody == null ? null : jsonBody
                        .toString(), listener, errorListener);
        this.requestTag = requestTag;
        this.apiParser = apiParser;
        this.parsingExceptionCallback = parsingExceptionCallback;
        this.bypassSessionCheck = bypassSessionCheck;
        this.url = url;
    }

    @Override
    protected void deliverResponse(AppData response) {
        super.deliverResponse(response);
    }

    @Override
    protected Response<AppData> parseNetworkResponse(NetworkResponse response) {

        String data = "";

        try {
            // Decodes with the charset named in the response headers; if that name is unsupported,
            // the platform default charset is used instead.
            data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            data = new String(response.data);

        }

        // Logs the whole decoded body at error level, tagged with the request tag.
        Log.e(TAG + " " + requestTag + " Response", " : " + data);

        AppData appData;


        try {

            // Requests built with bypassSessionCheck skip this test; otherwise an expired-session
            // body yields an AppData with LOG_OUT_USER and succeeded false, and the parser is
            // never called.
            if (!bypassSessionCheck && Utils.isSessionExpired(data)) {
                appData = new AppData();
                appData.setErrorCode(AppErrorCodes.LOG_OUT_USER);
                appData.setErrorMessage("Session expired !!");

            } else {
                // The request url and tag are passed to the parser along with the body, and its
                // AppData is delivered as is.
                appData = apiParser.parseApiResponse(url, data, requestTag);
            }


        } catch (JSONException jsonException) {
            // JSON errors go to onApiParsingException with the exception, while any other
            // exception calls onException without it; both paths return null instead of a
            // Response.
            parsingExceptionCallback.onApiParsingException(jsonException);
            jsonException.printStackTrace();
            return null;
        } catch (Exception e) {
            parsingExceptionCallback.onException();
            e.printStackTrace();
            return null;
        }

        return Response.success(appData, HttpHeaderParser.parseCacheHeaders(response));
    }

}
