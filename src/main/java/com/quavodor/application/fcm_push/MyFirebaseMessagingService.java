/*
 * Receives Firebase Cloud Messaging callbacks. On a new token it subscribes to a sync topic, sends
 * the token to the backend through PushNotificationManager, and registers it with WebEngage. On
 * each message that has a data map it posts a notification that opens SplashActivity, with a
 * downloaded picture when the data holds an "attachment" URL. A static counter serves as both the
 * PendingIntent request code and the notification id.
 */
package com.quavodor.application.fcm_push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.quavodor.R;
import com.quavodor.modules.app_init_auth.controller.SplashActivity;
import com.quavodor.modules.app_init_auth.model.maneger.ConfigManager;
import com.webengage.sdk.android.WebEngage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";
    /**
     * Static, so it counts across service instances within a process; it restarts at 0 with the
     * process, and ids can then repeat and replace older notifications.
     */
    private static int count;
    Intent intent;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Subscribes to the topic again on each new token, before the token is sent to the server.
        FirebaseMessaging.getInstance().subscribeToTopic(ConfigManager.SYNC_RC_TOPIC);
        sendFirebaseTokenToServer(token);
        WebEngage.get().setRegistrationID(token);
    }

    private void sendFirebaseTokenToServer(String refreshedToken) {
        PushNotificationManager pushNotificationManager = new PushNotificationManager();
        pushNotificationManager.sendFirebaseTokenToServer(MyFirebaseMessagingService.this, refreshedToken);
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData() == null) {
            return;
        }
            sendNotification(remoteMessage);


    }

    /**
     * Runs FCMNotificationHandling inside a catch-all, so a bad payload is only logged and does
     * not crash the app.
     */
    private void sendPushNotification(Map<String, String> mapFromPayload) {
        FCMNotificationHandling fcmNotificationHandling = new FCMNotificationHandling(MyFirebaseMessagingService.this);
        try {
            fcmNotificationHandling.sendPushNotifications(mapFromPayload);
        } catch (Exception e) {
            /**
             * Try-catch block to handle Exceptions that may occur while parsing of Push Data to
             * prevent user from App Crashes caused by wrong push data received from App Server
             */
            e.printStackTrace();
        }
    }
    //This method is only generating push notification
    private void sendNotification(RemoteMessage remoteMessage) {
        intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // The extras tell SplashActivity that the launch came from a push and carry the payload's
        // notificationType value.
        bundle.putString("pushnotification", "yes");
        bundle.putString("notificationType", remoteMessage.getData().get("notificationType"));
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the PendingIntent fire only once, and count as the request code keeps
        // each notification's intent separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, count, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.notification_new)
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("body"))
                        .setColor(ContextCompat.getColor(this, R.color.color_primary))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created again on each message; the system keeps the settings of an existing channel
            // with this id.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        Bitmap bitmap = null;
        if(remoteMessage.getData().get("attachment") != null) {
            // The image is downloaded before the notification is posted, so a slow server delays
            // it; the helper returns null when the download fails.
            bitmap = getBitmapfromUrl(remoteMessage.getData().get("attachment"));
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)			/*Notification with Image*/
                    .bigLargeIcon(null))
                    .setLargeIcon(bitmap);
        }
        // The id is used before count is incremented, so the first notification gets 0.
        notificationManager.notify(count, notificationBuilder.build());
        count++;
    }
    /**
     * Opens the connection through Firebase Performance's instrument() so the request is traced,
     * then decodes the whole stream into a Bitmap. Any exception, such as a malformed URL or an IO
     * error, is logged and gives null, and decodeStream itself returns null for data that is not
     * an image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            Log.e("awesome","Error in getting notification image: "+e.getLocalizedMessage());
            return null;
        }
    }
}
