/*
 * Stand-in for the Zendesk messaging SDK (a cloud support-chat service that can't be reached here).
 * initialize(...) records the channel key; showMessaging(Context) opens
 * MessagingStandInActivity, a plain screen that says it stands in for support messaging.
 */
package zendesk.android;

import android.content.Context;
import android.content.Intent;

public class Zendesk {

    private static Zendesk instance;

    private final String channelKey;

    private Zendesk(String channelKey) {
        this.channelKey = channelKey;
    }

    public static synchronized void initialize(Context context, String channelKey) {
        instance = new Zendesk(channelKey);
    }

    /** The instance made by initialize, or null before it. */
    public static synchronized Zendesk getInstance() {
        return instance;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void showMessaging(Context from) {
        Intent intent = new Intent(from, MessagingStandInActivity.class);
        if (!(from instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
