/*
 * Decides which screen follows authentication by checking a profile's completion flags in a fixed
 * order and opening the first unfinished step, finishing the calling activity each time. The state
 * set through setClearTask and setDashBoardBundle only affects the final dashboard step, so those
 * setters must run before navigate. Both values stay on the instance across later navigate calls.
 * The nested interfaces hold integer flow codes and a string key, and nothing in this class reads
 * them.
 */
package com.quavodor.modules.app_init_auth.model.maneger;

import android.os.Bundle;

import com.j256.ormlite.dao.Dao;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.manager.Manager;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.modules.app_init_auth.controller.PostAuthActivity;
import com.quavodor.modules.app_init_auth.controller.SignupActivity;
import com.quavodor.modules.app_init_auth.controller.TakeExtraProfileInfoActivity;
import com.quavodor.modules.app_init_auth.controller.VerifyEmailActivity;
import com.quavodor.modules.app_init_auth.controller.VerifyMobileActivity;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.dashboard.controller.activities.DashboardActivity;
import com.quavodor.utils.SharedPrefUtils;

public class AppNavigationManager extends Manager
{
    /**
     * When true, the dashboard is opened with openActivityClearTask even if no bundle was set.
     */
    private boolean clearTask = false;

    /**
     * A non-null bundle alone is enough to make the dashboard open through openActivityClearTask,
     * and the bundle is passed as its extras.
     */
    private Bundle dashBoardBundle;

    public AppNavigationManager()
    {
        super();
    }

    public AppNavigationManager(Dao dao)
    {
        super(dao);
    }

    public AppNavigationManager(ApiParser apiParser, OnAPIResponseListener onAPIResponseListener)
    {
        super(apiParser, onAPIResponseListener);
    }

    /**
     * Returns this so the setting can be chained, as in new
     * AppNavigationManager().setClearTask(true).navigate(activity, profile).
     */
    public AppNavigationManager setClearTask(boolean clearTask)
    {
        this.clearTask = clearTask;
        return this;
    }

    public void setDashBoardBundle(Bundle dashBoardBundle)
    {
        this.dashBoardBundle = dashBoardBundle;
    }

    /**
     * Does nothing when either argument is null. The checks run in order and the first failing one
     * wins, so a profile with mobile verified, email unverified and signup pending goes to email
     * verification, not to signup.
     */
    public void navigate(BaseActivity activity, ProfileData profileData)
    {
        if (activity != null && profileData != null)
        {
            if (!profileData.isMobileVerified())
            {
                // navigate to mobile verification
                activity.openActivityClearTask(VerifyMobileActivity.class, null);
                activity.finish();
            }
            else if (!profileData.isEmailVerified())
            {
                // navigate to email verification
                activity.openActivity(VerifyEmailActivity.class);
                activity.finish();
            }
            else if (profileData.isSignUpPending())
            {
                // navigate to signup
                Bundle bundle = new Bundle();
                bundle.putBoolean("autoRedirectMode", true);
                activity.openActivity(SignupActivity.class, bundle);
                activity.finish();
            }
            else if (!profileData.isExtraDetailsTaken())
            {
                // navigate to extra details from user
                activity.openActivity(TakeExtraProfileInfoActivity.class);
                activity.finish();
            }
            else if (!profileData.isProfileDetailFetched())
            {
                // navigate to to post auth api
                SharedPrefUtils.setOnBoardingStatus(true);
                activity.openActivityClearTask(PostAuthActivity.class, null);
                activity.finish();
            }
            else
            {
                // navigate to dashbaord
                if (this.dashBoardBundle == null && !clearTask)
                {
                    activity.openActivity(DashboardActivity.class, null);
                    activity.finish();
                }
                else
                {
                    activity.openActivityClearTask(DashboardActivity.class, dashBoardBundle);
                    activity.finish();
                }
            }

        }
    }

    /**
     The APP_NAVIGATION_FLOW interface.
     */
    public interface APP_NAVIGATION_FLOW
    {
        int NORMAL  = 3;

        int SIGN_UP = 1;

        int LOGIN   = 2;
    }

    /**
     The NAVIGATION_FLOW interface.
     */
    public interface NAVIGATION_FLOW
    {
        int NORMAL        = 0;

        int RETURN_RESULT = 1;

        String TYPE       = "flow_type";
    }
}
