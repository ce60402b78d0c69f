/*
 * Turns a push data payload into a system notification whose tap target depends on the numeric
 * "he" value: the app's launch activity, a Play Store page or a given URL. sendPushNotifications
 * reads the map and builds the Intent. sendNotification wraps it in a PendingIntent, creates the
 * normal sound channel on Android O and later, and posts the notification. The Context from the
 * constructor supplies the package manager, strings, colors and system services. Static helpers
 * create the silent, normal and call channels or delete all of them, and need no instance.
 */
package com.quavodor.application.fcm_push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.quavodor.R;
import com.quavodor.application.utilities.Utils;

import java.util.List;
import java.util.Map;

public class FCMNotificationHandling {
    private static final String TAG = "FcmNotificationHandling";

    /**
     * Keys of the push data payload
     */
    private static final String NT = "nt";
    private static final String OP = "op";
    private static final String PM = "pm";
    private static final String ANDROID_URL = "androidURL";
    private static final String MESSAGE_ID = "messageId";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    /**
     * The "he" value is parsed as an int and matched against GCMConstants.
     */
    private static final String HE = "he";
    private Context mContext;
    /**
     * Channel ids used by the static channel helpers; sendNotification posts on the silent one.
     */
    public static final String NOTIFICATION_CHANNEL_NORMAL_ID = "jc.nummerro.app.notification_normal";
    public static final String NOTIFICATION_CHANNEL_SILENT_ID =  "jc.nummerro.app.notification_silent";
    public static final String NOTIFICATION_CHANNEL_CALL_ID =  "jc.nummerro.app.notification_call";

    public static final String NOTIFICATION_CHANNEL_NORMAL =  "Notification Normal";
    public static final String NOTIFICATION_CHANNEL_SILENT =  "Notification Silent";
    public static final String NOTIFICATION_CHANNEL_CALL =  "Call Notification";

    /**
     * This constructor is mandatory for initializing main context of application or any Activity
     * for operation of this Class
     *
     * @param applicationContext Main Context
     */
    public FCMNotificationHandling(Context applicationContext) {
        mContext = applicationContext;
    }

    /**
     * Values of the "he" key telling what a push notification opens
     *
     */
    public interface GCMConstants {

        /**
         * Opens the launch activity of the application.
         */
        int APP_OPEN_EVENT = 0;

        /**
         * Handled inside the application according to the "op" value.
         */
        int APP_CONSUMABLE_EVENT = 1;

        /**
         * Opens the Play Store page of the given or the current package.
         */
        int PLAY_STORE_CONSUMABLE_EVENT = 2;

        /**
         * Opens the given URL.
         */
        int WEB_CONSUMABLE_EVENT = 3;
    }

    /**
     * This is first method which receives notification by FCM, detects constants in the push
     * notification data, handles it respectively.
     *
     * @param data Push data
     */
    public void sendPushNotifications(final Map<String, String> data) {

        String opTypeValue;
        String notificationType;
        String messageId;
        int openType;
         if (data != null) {

             // A payload with a "CMD" key, or with no "he" key, posts nothing.
             if (!data.containsKey("CMD")) {
                 if (data.containsKey(HE)) {
                     notificationType = data.get(HE);
                     messageId = data.get(MESSAGE_ID);
                     // A value that is not a number makes parseInt throw NumberFormatException.
                     // The caller in MyFirebaseMessagingService wraps this method in a catch-all.
                     openType = Integer.parseInt(notificationType);
                     String message = data.get(MESSAGE);
                     /**
                      *PUSH_NOTIFY_TYPE
                      */
                     String pushType = data.get(NT);
                     if (!TextUtils.isEmpty(pushType)) {
                         TextUtils.isEmpty(messageId);
                     }

                     Intent intent = null;
                     /**
                      * OPEN INTENT
                      */
                     switch (openType) {
                         case GCMConstants.APP_OPEN_EVENT:
                             ComponentName launchActivityComponent = mContext.getPackageManager().getLaunchIntentForPackage(
                                     mContext.getPackageName()).getComponent();
                             // makeRestartActivityTask gives an intent that clears the task and
                             // starts the launch activity as its new root.
                             intent = Intent.makeRestartActivityTask(launchActivityComponent);

                             // The messageId value, read through Utils.parseInt with 0 as the
                             // second argument, becomes the notification id, so pushes that give
                             // the same id replace each other.
                             sendNotification(intent, message, data.get(TITLE), Utils.parseInt(data.get(MESSAGE_ID), 0));
                             break;

                         case GCMConstants.PLAY_STORE_CONSUMABLE_EVENT:
                             String storeAddress = data.get(ANDROID_URL);
                             String packageName = TextUtils.isEmpty(storeAddress) ? mContext.getPackageName() : storeAddress;

                             try {
                                 intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                             } catch (ActivityNotFoundException anfe) {
                                 intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                             }
                             sendNotification(intent, message, data.get(TITLE), Utils.parseInt(data.get(MESSAGE_ID), 0));
                             break;

                         case GCMConstants.APP_CONSUMABLE_EVENT:
                             opTypeValue = data.get(OP);
                             if (opTypeValue != null) {
                                 switch (opTypeValue.toUpperCase()) {
                                     case "DS":
                                         break;
                                 }
                             }
                             break;

                         case GCMConstants.WEB_CONSUMABLE_EVENT:
                             // The androidURL value is used as the view target exactly as sent.
                             intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.get(ANDROID_URL)));
                             sendNotification(intent, message, data.get(TITLE), Utils.parseInt(data.get(MESSAGE_ID), 0));
                             break;

                         // Any other "he" value posts nothing.
                         default:
                             break;
                     }

                 }
             }
         }
    }


    /**
     * This method is for sending the final notification to the top of list in notification bar
     *
     * @param intent       Intent to be opened on receiving notification
     * @param messageBody  Content of push
     * @param pushTitle    Title of push
     * @param notificationId
     */
    private void sendNotification(Intent intent, String messageBody, String pushTitle, int notificationId) {
        // An intent with no action gets the current time as its action, which makes it distinct
        // under Intent matching. Extras alone don't make two PendingIntents different.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(intent.getAction() == null) {
            intent.setAction(Long.toString(System.currentTimeMillis()));
        }
        // The millisecond clock, cut down to int, is used as the request code, so each call
        // normally gets its own PendingIntent. FLAG_UPDATE_CURRENT only matters when two calls
        // land on the same code.
        int uniqueIntentToken = (int) (System.currentTimeMillis());

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, uniqueIntentToken, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Only a null title falls back to the app name; an empty title stays empty.
        String title = (null == pushTitle) ? mContext.getString(R.string.app_name) : pushTitle;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_SILENT_ID );
        notificationBuilder.setSmallIcon(getNotificationIcon(notificationBuilder))
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(pendingIntent);

        // getNotificationIcon already set a color in the chain above; on Lollipop and later this
        // later setColor replaces it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            notificationBuilder.setColor(mContext.getResources().getColor(R.color.color_primary_dark));
        }

        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The normal channel is created again on every post. createNotificationChannel with an
        // existing id does not reset that channel's sound or importance.
        setSoundNotificationChannel(notificationManager, defaultSoundUri);
        // Notifications with the same id replace each other rather than stacking.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Method to create the channel for Silent Notification. Supported API above 26
     * @param notificationManager NotificationManager Object to create channel
     */
    public static void setSilentNotificationChannel(NotificationManager notificationManager){
        // Creates the channel with high importance and no sound or vibration set explicitly; below
        // Android O, or with a null manager, it does nothing.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O && notificationManager != null){
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_SILENT_ID, NOTIFICATION_CHANNEL_SILENT, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
    /**
     * Method to initialize notification sounds. Supported API above 26
     * @param notificationManager NotificationManager Object to create channel
     * @param sound Notification Sound
     */
    public static void setSoundNotificationChannel(NotificationManager notificationManager, @Nullable Uri sound){
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O && notificationManager != null){
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_NORMAL_ID, NOTIFICATION_CHANNEL_NORMAL, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            // A null sound falls back to the default notification tone.
            if(sound == null) sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationChannel.setSound(sound, audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
    /**
     * Method to initialize call notification sounds. Supported API above 26
     * @param notificationManager NotificationManager Object to create channel
     * @param sound Notification Sound
     */
    public static void setCallNotificationChannel(NotificationManager notificationManager, @Nullable Uri sound){
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O && notificationManager != null){
            // Ringtone usage and a music content type are applied to this channel's sound, unlike
            // the normal channel, which sets only notification usage.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_CALL_ID, NOTIFICATION_CHANNEL_CALL, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            if(sound == null) sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationChannel.setSound(sound, audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
    /**
     * Method to decide whether to show default icon or custom icon according to the current API of
     * device
     *
     * @param notificationBuilder NotificationBuilder object
     * @return the drawable resource of the icon for the current API
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        // Lollipop and later use R.drawable.notification and also tint the builder; older releases
        // get the 16dp icon.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The value is ARGB, with 0xFF as a fully opaque alpha.
            notificationBuilder.setColor(0xFF159F85);
            return R.drawable.notification;
        }

        return R.drawable.ic16_notification;
    }

    public static void deleteAllNotificationChannels(Context mContext){
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every channel this app owns. Each returns only when its helper runs again; the
        // normal channel, for example, comes back on the next sendNotification.
        if(notificationManager != null && Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
             List<NotificationChannel> list =  notificationManager.getNotificationChannels();

            for(int i = 0 ; list != null && i<list.size();i++)
                notificationManager.deleteNotificationChannel(list.get(i).getId());
        }
    }
}
