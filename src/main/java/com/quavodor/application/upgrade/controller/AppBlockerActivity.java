package com.quavodor.application.upgrade.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.app_init_auth.model.maneger.ConfigManager;

/**
 * Shown by SplashActivity while Remote Config's app_blocker_stage is above 0, with the
 * app_blocker_* texts. The action button opens the store page. Stage 1 is a soft block: the skip
 * button returns RESULT_OK and the app starts. Any other way out leaves RESULT_CANCELED, which
 * closes the app.
 */
public class AppBlockerActivity extends BaseActivity {

    private static final long SOFT_BLOCK_STAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selectedTheme = THEME.LIGHT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_blocker);

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        TextView tvTitle = findViewById(R.id.tvBlockerTitle);
        TextView tvSubTitle = findViewById(R.id.tvBlockerSubTitle);
        Button btnAction = findViewById(R.id.btnBlockerAction);
        Button btnSkip = findViewById(R.id.btnBlockerSkip);

        tvTitle.setText(remoteConfig.getString(ConfigManager.APP_BLOCKER_TITLE));
        tvSubTitle.setText(remoteConfig.getString(ConfigManager.APP_BLOCKER_SUB_TITLE));
        btnAction.setText(remoteConfig.getString(ConfigManager.APP_BLOCKER_ACTION_BUTTON_TEXT));
        btnSkip.setText(remoteConfig.getString(ConfigManager.APP_BLOCKER_SKIP_BUTTON_TEXT));

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openPlayStore(AppBlockerActivity.this, getPackageName());
            }
        });

        if (remoteConfig.getLong(ConfigManager.APP_BLOCKER_STAGE) == SOFT_BLOCK_STAGE) {
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            btnSkip.setVisibility(View.GONE);
        }
    }
}
