/*
 * Static screen that inflates the disclaimer layout, applies BaseActivity's status bar colour, and
 * wires the toolbar.
 */
package com.quavodor.modules.app_init_auth.controller;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;

/**
 * Shows the app's disclaimer text; the toolbar's back arrow closes it.
 */
public class DisclaimerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        setStatusBarColor();
        Toolbar toolbar = findViewById(R.id.toolbar);
        // finish() ends just this activity and sets no result for its caller.
        toolbar.setNavigationOnClickListener(view -> finish());
    }
}
