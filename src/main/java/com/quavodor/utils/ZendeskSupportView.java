/*
 * Wraps an inflated support-button layout whose button opens messaging through ZendeskUtility, and
 * hides itself when a remote-config boolean is false. Every constructor runs init, so the button
 * is always inflated and wired. Only visibility depends on the flag, read once at construction, so
 * later config changes do not affect an existing view.
 */
package com.quavodor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quavodor.R;
import com.quavodor.application.utilities.ZendeskUtility;
import com.quavodor.modules.app_init_auth.model.maneger.ConfigManager;

public class ZendeskSupportView extends FrameLayout {

    private View innerView;

    public ZendeskSupportView(Context context) {
        super(context);
        init();
    }

    public ZendeskSupportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZendeskSupportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with attachToRoot false and then calling addView makes the layout this frame's
        // child.
        innerView = LayoutInflater.from(getContext()).inflate(R.layout.support_btn, this, false);
        View button = innerView.findViewById(R.id.btn);
        button.setOnClickListener(view -> ZendeskUtility.INSTANCE.showMessaging(getContext()));
        addView(innerView);
        boolean isZendexEnable = FirebaseRemoteConfig.getInstance().getBoolean(ConfigManager.IS_ZENDEX_ENABLE);
        if (!isZendexEnable) {
            setVisibility(View.GONE);
        }
    }
}
