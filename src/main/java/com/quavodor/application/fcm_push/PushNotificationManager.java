/*
 * Registers the device's push token with the backend. It either fetches the current token from
 * FirebaseMessaging or takes one given to it. It then builds JSON with deviceId, fcmToken and
 * deviceType and posts it to the savetoken path through the Manager base class's postJSONRequest,
 * tagged SEND_PUSH_NOTIFICATION_STATUS. A second instance built with PushNotificationParser sends
 * the request, and this instance is its listener, so results come back to the three callbacks
 * below, which only log.
 */
package com.quavodor.application.fcm_push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.j256.ormlite.dao.Dao;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.manager.Manager;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationManager extends Manager implements OnAPIResponseListener {
    /**
     * Holds the last token handed to sendFirebaseTokenToServer.
     */
    private String deviceAccessToken;
    public static final int OPEN_EVENT = 1;
    public static final int DELIVER_EVENT = 2;

    public PushNotificationManager(ApiParser apiParser, OnAPIResponseListener onApiResponseListener) {
        super(apiParser, onApiResponseListener);
    }

    /**
     * The no-arg form is what MyFirebaseMessagingService uses; it has no parser of its own, which
     * is why sending goes through a second instance.
     */
    public PushNotificationManager() {

    }

    public PushNotificationManager(Dao database) {
        super(database);
    }


    public void sendPushNotificationStatus(String requestTag, JSONObject trackNotificationJsonObject) {
        // The endpoint is MN_DOMAIN_NAME followed by the fixed path.
        StringBuffer url = new StringBuffer(CommonConstants.MN_DOMAIN_NAME)
                .append("/numerology/fcm/savetoken");
        postJSONRequest(url.toString(), null, trackNotificationJsonObject, requestTag);
    }

    public void sendFirebaseTokenToServer(final Context mContext) {
        // Runs asynchronously: the listener fires later, and a failed task or an empty token posts
        // nothing.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        String token = task.isSuccessful() ? task.getResult() : null;
                        if (!TextUtils.isEmpty(token)) {
                            sendFirebaseTokenToServer(mContext, token);
                        }
                    }
                });
    }

    public void sendFirebaseTokenToServer(final Context mContext, String refreshedToken) {
        deviceAccessToken = refreshedToken;
        JSONObject trackNotificationJsonObject = new JSONObject();
        try {
            // If put throws, the fields after the failing one are skipped, but the request below
            // is still sent.
            trackNotificationJsonObject.put("deviceId", CommonUtils.getUniqueDeviceId(mContext));
            Log.d("pushdebug", CommonUtils.getUniqueDeviceId(mContext) +"");
            trackNotificationJsonObject.put("fcmToken", refreshedToken);
            trackNotificationJsonObject.put("deviceType", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PushNotificationManager trackingNotificationManager = new PushNotificationManager(new PushNotificationParser(), this);
        trackingNotificationManager.sendPushNotificationStatus("SEND_PUSH_NOTIFICATION_STATUS", trackNotificationJsonObject);
    }

    /**
     * Success and both error callbacks only write a debug log, so failures aren't retried.
     */
    @Override
    public void onAPIResponse(AppData appData, String apiId) {
        Log.d("pushdebug","success");
    }

    @Override
    public void onInternalServerError(String errorMessage, String apiId) {
        Log.d("pushdebug", "error");
    }

    @Override
    public void onAPIParsingException(JSONException exception, String apiId) {
    Log.d("pushdebug", "error");
    }

}
