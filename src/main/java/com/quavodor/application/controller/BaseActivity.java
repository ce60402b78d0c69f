/*
 * Base activity that the app's screens extend. It bundles theme setup, slide transitions on every
 * navigation, a shared blocking loader dialog, toasts, snackbars and alert popups, server error
 * handling, logout, runtime permission requests and analytics. onCreate applies the theme chosen
 * by selectedTheme, then forwards any pending ad bundle held by the application object to
 * UpgradeVersionPagerActivity. Each open helper starts its target and then overrides the
 * transition, while finish and back play the reverse animation and can restart the splash screen
 * for deep-link launches. Permission requests go through requestPermission, which stores a
 * listener and a rationale flag that onRequestPermissionsResult reads to pick one of three
 * callbacks.
 */
package com.quavodor.application.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.exception.AppErrorCodes;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.upgrade.controller.UpgradeVersionPagerActivity;
import com.quavodor.modules.app_init_auth.controller.SplashActivity;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.app_init_auth.model.parser.AuthParser;
import com.quavodor.modules.videos.controller.activities.VideoPlayerActivity;
import com.webengage.sdk.android.WebEngage;

import org.json.JSONException;

public abstract class BaseActivity extends AppCompatActivity {

    public static final int SHOW_DIALOG_FAILED = 2;
    public static final int SHOW_DIALOG_PROCESSING = 0;
    public static final int SHOW_DIALOG_SUCCESS = 1;
    private static final String TAG = "BaseActivity";

    /**
     * Read only once, by applyTheme in onCreate. A subclass must set it before super.onCreate
     * runs, for example in a field initializer or constructor; later changes have no effect until
     * the activity is recreated.
     */
    public int selectedTheme = THEME.PURPLE;
    public int isSessionCompulsory = SESSION_REQUIRED.NO;
    /**
     * Shared loader created lazily by showProgressDialog and set to null by hideProgressDialog, so
     * each show after a hide builds a fresh Dialog.
     */
    private Dialog loginLoaderWaitDialog;
    private ProgressDialog progressDialog;

    /**
     * Callbacks that a toolbar with a search field and a close button reports to its host screen.
     */
    public interface OnToolbarViewActionEvents {
        void onQueryTextSubmit(String query);

        void onQueryTextChange(String newText);

        void onSearchViewFocussed(View toolbarView);

        void onToolbarCloseBtnClick(View toolbarView);
    }

    /**
     * Theme ids matched by applyTheme; PURPLE is the default value of selectedTheme.
     */
    public interface THEME {
        int LIGHT = 1;
        int PURPLE = 0;
    }

    public interface SESSION_REQUIRED {
        int YES = 0;
        int NO = 1;
    }

    /**
     * Request codes for starting the login, register and intro screens for a result; their values
     * 100–102 do not overlap the permission codes 0–9.
     */
    public interface AUTH_REQUEST_CODE {
        int LOGIN = 100;
        int REGISTER = 101;
        int APP_INTRO = 102;
    }

    public interface onProgressDialogDismissListener {
        void progressDialogDismissed();
    }

    /**
     * Low-profile mode dims the status and navigation bar icons without hiding them.
     */
    public void makeStatusBarDim() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * requestWindowFeature must run before setContentView, otherwise the platform throws, so
     * subclasses call this early in onCreate.
     */
    public void makeScreenFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before the subclass inflates its layout, because views take
        // their styles at inflation time.
        applyTheme();
        // Runs on creation of every subclass, so a pending ad bundle opens the upgrade pager from
        // whichever screen is created while the bundle is set.
        checkPullNotificationBundle();
    }

    public void sendWEScreenView(String pageName) {
        WebEngage.get().analytics().screenNavigated(pageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkPullNotificationBundle() {
        // When the application holds no bundle, nothing happens. REORDER_TO_FRONT brings an
        // existing UpgradeVersionPagerActivity forward instead of stacking a new copy, and the
        // bundle's extras are copied into the intent.
        Bundle bundle = QuavodorApplication.getInstance().getAdBundle();
        if (bundle != null) {
            Intent intent = new Intent(this, UpgradeVersionPagerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtras(bundle);
            openActivity(intent);
        }
    }

    protected void setupToolbar() {
    }

    private void applyTheme() {
        // Only PURPLE (0) and LIGHT (1) are matched; with no default branch, any other value skips
        // setTheme and keeps the manifest theme.
        switch (selectedTheme) {
            case THEME.PURPLE:
                setTheme(R.style.MyMaterialTheme_Base);
                break;
            case THEME.LIGHT:
                setTheme(R.style.MyMaterialTheme_light);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showProgressDialog() {
        try {
            // The dialog uses the custom loader layout and is non-cancelable, so back presses and
            // outside taps cannot close it; only hideProgressDialog does.
            if (loginLoaderWaitDialog == null) {
                loginLoaderWaitDialog = new Dialog(BaseActivity.this, R.style.CustomDialogTheme);
                loginLoaderWaitDialog.setContentView(R.layout.dialog_loader);
                loginLoaderWaitDialog.setCancelable(false);
            }
            // Showing a dialog on a finishing activity can throw a bad window token error. A
            // second show while the loader is visible is skipped, so repeated calls keep a single
            // loader on screen.
            if (!isFinishing() && !loginLoaderWaitDialog.isShowing()) {
                loginLoaderWaitDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgressDialog() {
        try {
            // The finally block clears the reference even when dismiss throws or the dialog was
            // never showing, so the next showProgressDialog always creates a new dialog.
            if (loginLoaderWaitDialog != null && loginLoaderWaitDialog.isShowing()) {
                loginLoaderWaitDialog.dismiss();
                loginLoaderWaitDialog = null;
            }
        } catch (Exception ignore) {
            // ignore
        } finally {
            loginLoaderWaitDialog = null;
        }
    }

    public void showLongToast(final String msg) {
        // Null or empty messages are dropped. Posting through runOnUiThread lets API callbacks
        // running on background threads call this, since a Toast must be shown from the UI thread.
        if (msg != null && msg.length() > 0) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public void showShortToast(final String msg) {
        // Same guard and UI-thread posting as showLongToast, with the short duration.
        if (msg != null && msg.length() > 0) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showSnackBarShort(View view, String msg) {
        // Shown at once, unlike showSnackBarLong, which only builds its snackbar.
        Snackbar sb = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        sb.show();
    }

    public Snackbar showSnackBarLong(View view, String msg) {
        // Returned without calling show, so the caller must call show() after any further setup.
        // setDuration(10000) replaces LENGTH_LONG with a fixed duration of 10 000 ms.
        Snackbar sb = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        sb.setDuration(10000);
        View snackBarView = sb.getView();
        // The message view is found by the Material library's snackbar_text id. It gets a minimum
        // height of 100 pixels and centred text.
        TextView tv = snackBarView.findViewById(R.id.snackbar_text);
        tv.setMinimumHeight(100);
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        return sb;
    }

    /**
     * A null bundle starts the activity without extras. Every open helper follows startActivity
     * with the slide-in-right / slide-out-left pair, which must come after the start call to apply
     * to that launch.
     */
    public void openActivity(Class<?> klass, Bundle bundle) {
        Intent intent = new Intent(this, klass);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_mn_slide_in_right, R.anim.activity_mn_slide_out_left);
    }

    public void openActivity(Class<?> klass) {
        startActivity(new Intent(this, klass));
        overridePendingTransition(R.anim.activity_mn_slide_in_right, R.anim.activity_mn_slide_out_left);
    }

    public void openAppInfoActivity() {
        // Opens the system settings page for this app's own package, built as a package: URI,
        // where the user can change permissions by hand.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        openActivity(intent);
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.activity_mn_slide_in_right, R.anim.activity_mn_slide_out_left);
    }

    public void openActivityClearTask(Class<?> clazzName, Bundle bundle) {
        // NEW_TASK together with CLEAR_TASK removes every activity in the task before the target
        // starts, so back from the target has nothing left to return to. Logout and session errors
        // use this with SplashActivity.
        Intent intent = new Intent(this, clazzName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_mn_slide_in_right, R.anim.activity_mn_slide_out_left);
    }

    @Override
    public void onBackPressed() {
        // The reverse slide, in from the left and out to the right, marks backward navigation, the
        // opposite of the open helpers.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_mn_slide_in_left, R.anim.activity_mn_slide_out_right);
        onActivityFinish();
    }

    private void onActivityFinish() {
        // Screens launched from a deep link can carry two boolean extras. isDeepLinkBundle keeps
        // the plain close, while isDeepLinkBundle_splash relaunches SplashActivity on a cleared
        // task. With neither extra set, nothing more happens.
        if (getIntent().getBooleanExtra("isDeepLinkBundle", false))
            return;
        else if (getIntent().getBooleanExtra("isDeepLinkBundle_splash", false))
            openActivityClearTask(SplashActivity.class, null);
    }

    @Override
    public void finish() {
        // Overridden so every close path, including the toolbar home button and the error handling
        // below, gets the backward transition and the deep-link check.
        super.finish();
        overridePendingTransition(R.anim.activity_mn_slide_in_left, R.anim.activity_mn_slide_out_right);
        onActivityFinish();
    }

    public void openActivityForResult(Class<?> klass, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, klass);
        if (bundle != null) intent.putExtras(bundle);
        // requestCode comes back in onActivityResult. Here that method only forwards to super, so
        // subclasses override it to read the result.
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_mn_slide_in_right, R.anim.activity_mn_slide_out_left);
    }

    public void showPopupMessage(String msg, String title, String positiveButtonTitle,
                                 String negativeButtonTitle,
                                 DialogInterface.OnClickListener positive,
                                 DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // set title
        if (title != null) builder.setTitle(title);
        if (msg != null) builder.setMessage(msg);

        // Null button titles fall back to "Cancel" and "OK". A null listener leaves its button
        // closing the dialog with no further action.
        if (negativeButtonTitle == null) negativeButtonTitle = "Cancel";
        if (positiveButtonTitle == null) positiveButtonTitle = "OK";

        builder.setPositiveButton(positiveButtonTitle, positive);
        builder.setNegativeButton(negativeButtonTitle, negative);
        // show alert
        builder.show();
    }

    public void showPopupMessage(String msg, String title, String positiveButtonTitle, DialogInterface.OnClickListener positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // set title
        if (title != null) builder.setTitle(title);
        // set message
        if (msg != null) builder.setMessage(msg);
        if (positiveButtonTitle == null) positiveButtonTitle = "OK";
        // set the positive button
        builder.setPositiveButton(positiveButtonTitle, positive);
        // show alert
        builder.show();
    }

    /**
     * Single-button info popup whose button only dismisses it; handleCommonErrors uses it with the
     * title "info".
     */
    public void showPopupMessage(String msg, String title, String positiveButtonTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // set title
        if (title != null) builder.setTitle(title);
        // set message
        if (msg != null) builder.setMessage(msg);
        if (positiveButtonTitle == null) positiveButtonTitle = "OK";
        // set the positive button
        builder.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // show alert
        builder.show();
    }

    public void handleCommonErrors(AppData response) {
        // A null response is ignored. Otherwise the error code picks the reaction: a toast, a
        // toast and finish, a popup, nothing, a session reset, or a default toast.
        if (response != null) {
            switch (response.getErrorCode()) {
                case AppErrorCodes.SHOW_TOAST_MESSAGE:
                    showLongToast(response.getErrorMessage());
                    break;
                case AppErrorCodes.SHOW_TOAST_MESSAGE_AND_FINISH_ACTIVITY:
                    showLongToast(response.getErrorMessage());
                    finish();
                    break;
                case AppErrorCodes.SHOW_POPUP_MESSAGE:
                    // The popup is shown only when there is a message; without one, this error
                    // produces no feedback.
                    if (response.getErrorMessage() != null)
                        showPopupMessage(response.getErrorMessage(), "info", "OK");
                    break;
                case AppErrorCodes.DO_NOTHING:
                    break;
                // Session-expired codes show a fixed toast and then, with no break, run the reset
                // branch below, so the user sees two toasts before being sent to the splash
                // screen.
                case AppErrorCodes.SESSION_EXPIRED:
                case AppErrorCodes.NUM_104:
                    showLongToast("Session Expired !!!");
                    // falls through to the session reset
                case AppErrorCodes.LOG_OUT_USER:
                case AppErrorCodes.UNAUTHORIZED_ACCESS_INVALID_USER_ID:
                case AppErrorCodes.UNAUTHORIZED_ACCESS_USER_API:
                case AppErrorCodes.USER_SESSION_DOES_NOT_EXIST:
                case AppErrorCodes.USER_NOT_LOGGED_IN:
                case AppErrorCodes.UNAUTHORIZED_ACCESS:
                    // Reset branch: clears the stored user, restarts the app at SplashActivity on
                    // a fresh task, finishes this screen, and logs a "Session Expired" Firebase
                    // event with the numeric code under the key "Error Code".
                    showLongToast(response.getErrorMessage());
                    QuavodorApplication.getInstance().deleteUser();
                    openActivityClearTask(SplashActivity.class, null);
                    finish();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Error Code", response.getErrorCode());
                    sendFireBaseAnalyticsEvent("Session Expired", bundle);
                    break;
                case AppErrorCodes.NUM_101:
                    // When the server sent no message, a fixed text naming the code is shown
                    // instead; TextUtils.isEmpty treats null and "" the same way.
                    showLongToast(TextUtils.isEmpty(response.getErrorMessage()) ? "num_101 : Malformed JSON request" : response.getErrorMessage());
                    break;
                case AppErrorCodes.NUM_102:
                    showLongToast(TextUtils.isEmpty(response.getErrorMessage()) ? "num_102 : bad credential" : response.getErrorMessage());
                    break;
                // Closes the screen without showing any message.
                case AppErrorCodes.NOT_AUTHORIZED_MSG_ERROR_CODE:
                    finish();
                    break;
                default:
                    showLongToast(response.getErrorMessage());
                    break;
            }
        }
    }

    public void logoutUser() {
        // The loader stays up until one of the three callbacks hides it. Only a successful
        // response clears the user and restarts at splash; a failed response goes to
        // handleCommonErrors, and a null response just hides the loader.
        showProgressDialog();
        AuthManager authMgr = new AuthManager(new AuthParser(), new OnAPIResponseListener() {
            @Override
            public void onAPIResponse(AppData response, String requestTag) {
                hideProgressDialog();
                if (response != null) {
                    if (response.isSucceeded()) {
                        QuavodorApplication.getInstance().deleteUser();
                        openActivityClearTask(SplashActivity.class, null);
                    } else {
                        handleCommonErrors(response);
                    }
                }
            }

            @Override
            public void onInternalServerError(String errorMessage, String requestTag) {
                hideProgressDialog();
                showLongToast(errorMessage);
            }

            @Override
            public void onAPIParsingException(JSONException parserException, String requestTag) {
                hideProgressDialog();
                showLongToast(parserException.getMessage());
            }
        });
        // "LOGOUT" is the request tag handed back to the callbacks as requestTag, which they do
        // not read.
        authMgr.logout("LOGOUT");
    }

    /**
     * Check application has requested permission/permission is granted or not
     */
    public boolean checkPermission(final String permission) {
        // Returns true only when the permission is already granted; it never prompts the user.
        return (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
    }

    public void requestPermission(
            final PermissionListener listener,
            final String permission,
            final int requestCode,
            final String rationaleMessgaeId) {
        // The listener receives the outcome in onRequestPermissionsResult. The rationale flag is
        // sampled before the system dialog appears: true means the user has denied this permission
        // before and can still be asked again.
        permissionGrantListener = listener;
        firstTimeCheckNever = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    /**
     * Verify all permissions are granted or not
     */
    private boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty results array comes back when the request was interrupted, and it counts as
            // not granted.
            return false;
        }
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // Any single denial fails the whole request; for example, results [GRANTED, DENIED]
            // return false.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private PermissionListener permissionGrantListener;
    /**
     * Package-private flag, written by requestPermission and reset by onRequestPermissionsResult.
     */
    boolean firstTimeCheckNever = false;

    @Override
    public void onRequestPermissionsResult(int permissionId, String[] permissions, int[] grantResults) {
        // Results arriving while no listener is stored go to the default handling unchanged.
        if (permissionGrantListener == null) {
            super.onRequestPermissionsResult(permissionId, permissions, grantResults);
            return;
        }

        if (verifyPermissions(grantResults)) {
            permissionGrantListener.permissionGranted(permissionId);
        } else {
            // Compares the rationale state after the denial with the one sampled before the
            // request, checking only the first permission. If a rationale can still be shown, the
            // result is a plain denial. If one could be shown before but not now, the user just
            // chose never-ask at this prompt, which is still reported once as a plain denial. If
            // false both times, the result is never-ask. Example: a denial with "don't ask again"
            // ticked gives before=true, after=false, so permissionDenied; the next request gives
            // false, false, so permissionDeniedAndToldToNeverAsk.
            boolean simplyRequest = permissions.length < 1 || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
            if (simplyRequest) {
                permissionGrantListener.permissionDenied(permissionId);
            } else if (firstTimeCheckNever) {
                // Reset so that the next denial that also shows no rationale is reported as
                // never-ask.
                firstTimeCheckNever = false;
                permissionGrantListener.permissionDenied(permissionId);
            } else {
                permissionGrantListener.permissionDeniedAndToldToNeverAsk(permissionId);
            }
        }
    }

    public void showProgressBar(ProgressBar progressBar) {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding is posted to the UI thread so network callbacks can call it. showProgressBar changes
     * visibility directly, so it must be called on the UI thread.
     */
    public void hideProgressBar(final ProgressBar progressBar) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike setStatusBarColor, this leaves FLAG_TRANSLUCENT_STATUS in place; on devices below API
     * 21 nothing changes.
     */
    public void setColorForStatusBar(int color) {
        Window window = getWindow();
        // Check if device is running API level 21 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Make sure that our view draws the background for the system bars
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //noinspection DeprecatedMethod
            window.setStatusBarColor(color);
        }
    }

    /**
     * Same effect as makeScreenFullScreen, with the same rule that it must run before
     * setContentView.
     */
    public void setFullScreenMode() {
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private int getColor() {
        return ContextCompat.getColor(this, R.color.color_primary);
    }

    private int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.color_primary_dark);
    }

    /**
     * Uses color_primary_dark. It adds the flag that lets the window draw the bar background and
     * clears translucency so the solid color shows; below API 21 nothing changes.
     */
    public void setStatusBarColor() {
        int color = getStatusBarColor();
        // Check if device is running API level 21 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    public void setViewBgColor(View view, int color) {
        if (view != null)
            view.setBackgroundColor(color);
    }

    /**
     * Null views are ignored, and views that are neither Button nor TextView are left unchanged. A
     * Button matches both checks, since Button extends TextView.
     */
    public void setViewTextColor(View view, int color) {
        if (view == null) return;

        if(view instanceof Button)
            ((Button) view).setTextColor(color);

        if(view instanceof TextView)
            ((TextView) view).setTextColor(color);
    }

    public void sendFireBaseAnalyticsEvent(String eventName) {
        sendFireBaseAnalyticsEvent(eventName, null);
    }

    /**
     * Any exception from Firebase is recorded in Crashlytics instead of being thrown, so a failed
     * analytics call never interrupts the caller. A null bundle logs the event without parameters.
     */
    public void sendFireBaseAnalyticsEvent(String eventName, Bundle bundle) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Listener contract for requestPermission. When a listener is stored, exactly one of these
     * fires per result, with the request code passed as permissionId.
     */
    public interface PermissionListener {
        /*
         * Called when permission request to OS is allowed
         */
        void permissionGranted(int permissionId);

        /*
         * Called when permission is denied but OS can request it
         */
        void permissionDenied(int permissionId);

        /*
         * Called when permission is denied but OS can not request it
         */
        void permissionDeniedAndToldToNeverAsk(int permissionId);
    }

    /**
     * Codes passed to requestPermission and returned as permissionId, plus prompt texts that
     * direct the user to the permission settings.
     */
    public interface PermissionRequestCode{
        int WRITE_STORAGE_PERMISSION_CODE = 0;
        int CAMERA_PERMISSION_CODE = 1;
        int READ_STORAGE_PERMISSION_CODE = 2;
        int CONTACTS_PERMISSION_TAG = 3;
        int LOCATION_PERMISSION_CODE = 4;
        int READ_PHONE_STATE_CODE = 5;
        int READ_STORAGE_PERMISSION_CODE_VALIDATE_USER = 6;
        int CALL_PHONE_CODE = 7;
        int SMS_PERMISSION_CODE = 8;
        int CALL_PHONE_CODE_NEW = 9;

        String CAMERA_PERMISSION_MESSAGE = "Allow app to access camera ?\nGo to permission setting";
        String STORAGE_PERMISSION_MESSAGE = "Allow app to access photos, media and storage permissions ?\nGo to permission setting";
        String PHONE_CALL_PERMISSION_MESSAGE = "Allow app to access call ?\nGo to permission setting";
        String LOCATION_PERMISSION_MESSAGE = "Allow app to access location ?\nGo to permission setting";
        String CONTACTS_PERMISSISON_MSG = "Allow app to access your contacts ?\nGo to permission setting";
        String SMS_PERMISSION_MESSAGE = "Allow app to read SMS to auto verify your number ?\nGo to permission setting";
        String READ_STORAGE_MESSAGE = "Allow app to access photos, media and storage permissions ?\nGo to permission setting";
    }

    /**
     * Acts on the activity passed in, which need not be this one. Worked cases:
     * smallestScreenWidthDp 800 gives landscape, 650 gives portrait and 400 gives portrait, so
     * only the 720 dp threshold changes the outcome.
     */
    public void changeScreenOrientationForTablet10Inch(Activity activity) {
        Configuration config = activity.getResources().getConfiguration();

        // Check if the device is a tablet
        if (config.smallestScreenWidthDp >= 600) {
            // Check if it's a 10-inch tablet
            if (config.smallestScreenWidthDp >= 720) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returns true only when smallestScreenWidthDp is at least 720, the same case that gets
     * landscape in changeScreenOrientationForTablet10Inch; a 600 dp tablet returns false.
     */
    public boolean checkIsTablet10Inch() {
        Configuration config = this.getResources().getConfiguration();

        // Check if the device is a tablet
        if (config.smallestScreenWidthDp >= 600) {
            // Check if it's a 10-inch tablet
            if (config.smallestScreenWidthDp >= 720) {
                return true;
            }
        }
        return false;

    }

    /**
     * Starts a caller-built intent for a result with the forward transition, keeping the intent's
     * own flags and extras.
     */
    public void openActivityForResult(Intent targetIntent, int resultRequestCode) {
        startActivityForResult(targetIntent, resultRequestCode);
        overridePendingTransition(R.anim.activity_mn_slide_in_right, R.anim.activity_mn_slide_out_left);
    }

    /**
     * The ids travel as extras under the keys VIDEO_ID and CATEGORY_ID, so the player screen
     * receives them in its launch intent.
     */
    public void showVideoPlayerActivity(String categoryId, String videoId) {
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_ID", videoId);
        bundle.putString("CATEGORY_ID", categoryId);
        openActivity(VideoPlayerActivity.class, bundle);
    }
}
