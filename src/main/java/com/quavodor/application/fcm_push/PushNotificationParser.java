/*
 * Chooses a parse routine by request tag and returns the result as AppData for the Manager's
 * listener.
 */
package com.quavodor.application.fcm_push;

import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.parser.ApiParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationParser implements ApiParser {

    @Override
    public AppData parseApiResponse(String apiUrl, String response, String requestTag) throws JSONException {
        // requestTag must not be null, since equals is called on it; tags that match none of the
        // three give null.
        if (requestTag.equals("GET_PUSH_NOTIFICATION_STATUS")) {
            return null;
        } else if (requestTag.equals("SEND_PUSH_NOTIFICATION_STATUS")) {
            return parseSendPushStatus(response);
        } else if (requestTag.equals("REQ_TAG_TRACK_NOTIFICATIONS")) {
            parseTrackNotificationResponse(response);
        }
        return null;
    }

    /**
     * A status of "1" (compared ignoring case) gives "success" and any other value gives "failed".
     * A missing key stores an explanatory string, and a null response gives an empty AppData.
     */
    private AppData parseTrackNotificationResponse(String response) throws JSONException {
        AppData appData = new AppData();
        if (response != null) {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status")) {
                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                    appData.setData("success");
                } else {
                    appData.setData("failed");
                }
            } else {
                appData.setData("Json does not contain Key named status");
            }
        }
        return appData;
    }

    /**
     * When a "status" key exists, an "error" object's CODE and message are copied; optInt gives 0
     * when CODE is absent or not a number. Without "status", the raw response string becomes the
     * data. A response that is not JSON throws JSONException to the caller.
     */
    public AppData parseSendPushStatus(String response) throws JSONException {
        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("status")) {
            if(jsonObject.has("error")){
                JSONObject errorObj = jsonObject.getJSONObject("error");
                appData.setErrorCode(errorObj.optInt("CODE"));
                appData.setErrorMessage(errorObj.optString("message"));
            }
            appData.setData(appData);
        } else {
            appData.setData(response);
        }
        return appData;
    }
}
