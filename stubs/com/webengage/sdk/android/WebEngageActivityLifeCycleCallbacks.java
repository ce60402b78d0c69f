/*
 * Stand-in for WebEngage's activity lifecycle hook, which starts the SDK with the application. It
 * keeps the application it is given and does nothing else.
 */
package com.webengage.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class WebEngageActivityLifeCycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final Application application;

    public WebEngageActivityLifeCycleCallbacks(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
