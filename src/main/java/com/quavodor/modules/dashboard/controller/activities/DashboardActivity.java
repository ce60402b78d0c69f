/*
 * Main screen whose bottom navigation swaps home, appointment, video, books and profile fragments
 * into one container. onCreate inflates the layout and picks the starting tab from a
 * notificationType extra. It then requests the app version, routes a deep-link URI from the intent
 * data, and finally initializes CountryDataManager. Fragments are tagged with their class simple
 * name, so selecting a tab again reuses the existing instance. The activity is its own API
 * listener and acts only on APP_VERSION, showing a non-cancelable update dialog when a forced
 * update applies; it also starts the country picker and forwards the picked dial code to
 * KnowAboutOtherFragment.
 */
package com.quavodor.modules.dashboard.controller.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.app_init_auth.controller.PickCountryActivity;
import com.quavodor.modules.app_init_auth.model.data.CountryDetails;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.appointment.controller.fragments.AppointmentFragment;
import com.quavodor.modules.askquestions.controller.activities.AskAQuestionActivity;
import com.quavodor.modules.books.controller.BooksFragment;
import com.quavodor.modules.country.data.CountryDataManager;
import com.quavodor.modules.dashboard.controller.fragments.DashboardFragment;
import com.quavodor.modules.dashboard.controller.fragments.KnowAboutOtherFragment;
import com.quavodor.modules.dashboard.controller.fragments.RateAppFragment;
import com.quavodor.modules.dashboard.model.data.AppVersionResponse;
import com.quavodor.modules.numerology.model.manager.NumerologyManager;
import com.quavodor.modules.numerology.model.parser.NumerologyParser;
import com.quavodor.modules.profile.fragment.ProfileFragment;
import com.quavodor.modules.videos.fragment.DashboardVideoFragment;

import org.json.JSONException;

public class DashboardActivity extends BaseActivity implements OnAPIResponseListener {

    private static final String TAG = "DashboardActivity";

    /**
     * Set by a first back press on the home dashboard; a second press before it is reset finishes
     * the activity.
     */
    boolean mIsBackButtonClicked = false;

    private BottomNavigationView mBottomNavTabs;

    private String mLastSelectedTab;

    private Uri dynamicLinkUri;

    /**
     * Request code that onActivityResult matches to recognize the country picker's result.
     */
    private final int PICK_COUNTRY = 2585;

    /**
     * {@link CountryDetails } selected user Country
     */
    private CountryDetails selectedCountry = new CountryDetails("India", "+91", "IN");

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // Null or failed responses are ignored, and the parsing and server-error callbacks below
        // are empty, so a failed version check never blocks the user.
        if (appData != null && appData.isSucceeded()) {
            switch (requestTag) {
                case "APP_VERSION":
                    AppVersionResponse appVersionResponse = (AppVersionResponse) appData.getData();
                    if (appVersionResponse != null && appVersionResponse.getResponseData() != null
                            && appVersionResponse.getResponseData().getForceUpdateAndroid() != null && appVersionResponse.getResponseData().getForceUpdateAndroid()) {
                        // The dialog is shown only for a positive comparison result between the
                        // server's Android version and the installed version name; zero or a
                        // negative result leaves the user in the app.
                        int result = Utils.compareAppVersion(appVersionResponse.getResponseData().getAndroidVersion(), Utils.getAppVersionName(this));
                        if (result > 0) {
                            if (appVersionResponse.getResponseData().getForceUpdateAndroid()) {
                                // RateAppFragment is given the argument update=updateApp, and
                                // setCancelable(false) keeps the dialog from being dismissed by
                                // back or an outside touch.
                                RateAppFragment rateAppFragment = new RateAppFragment();
                                rateAppFragment.setCancelable(false);
                                Bundle bundle = new Bundle();
                                bundle.putString("update", "updateApp");
                                rateAppFragment.setArguments(bundle);
                                if (getFragmentManager() != null) {
                                    rateAppFragment.show(getSupportFragmentManager(), "result");
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {

    }

    @Override
    public void onInternalServerError(String errorMessage, String requestTag) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuavodorApplication.getInstance().initWebEngageUser();

        if (getIntent() != null) {
            // The deep-link URI is only stored here and is acted on after the views are ready.
            dynamicLinkUri = getIntent().getData();
        }

        setContentView(R.layout.activity_dashboard);
        boolean isDataAndViewsInit = initDataAndViews();
        // This returns false only when setBottomNavItems does, and in that case the version check,
        // deep-link routing and country initialization are all skipped.
        if (!isDataAndViewsInit) {
            return;
        }
        //Check if app needs update
        getAppVersion();
        ProfileData profile = QuavodorApplication.getInstance().getProfileData();

        // A deep link without a logged-in profile logs out and closes the dashboard. With a
        // profile, the path opens the appointment tab or the ask-a-question screen, and any other
        // path keeps the tab chosen at startup.
        if (dynamicLinkUri != null && profile == null) {
            // if user is not logged in
            logoutUser();
            finish();
        } else if (dynamicLinkUri != null && profile != null) {
            if (dynamicLinkUri.getPath().equalsIgnoreCase("/openBookAppointment")) {
                selectFragment(mBottomNavTabs.getMenu().findItem(R.id.menu_appointment));
            } else if (dynamicLinkUri.getPath().equalsIgnoreCase("/openAskYourQuestion")) {
                openActivity(AskAQuestionActivity.class);
            }
        }
        // Runs on every create that gets past view setup, including the logout path, because
        // finish does not end this method.
        CountryDataManager.INSTANCE.initialize();
    }

    private boolean initDataAndViews() {
        setStatusBarColor();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mBottomNavTabs = findViewById(R.id.bottomNavTabs);
        if (!setBottomNavItems()) {
            return false;
        }

        disableShiftMode(mBottomNavTabs);
        return true;
    }

    private boolean setBottomNavItems() {
        mBottomNavTabs.inflateMenu(R.menu.menu_bottom_navigation);
        disableShiftMode(mBottomNavTabs);

        mBottomNavTabs.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                selectFragment(item);
                return true;
            }
        });
        // The notificationType extra, compared ignoring case, sets the first tab: BOOK_APPOINTMENT
        // opens appointments, RATING opens home plus the rating dialog, and any other value or no
        // extra opens home.
        if (getIntent().hasExtra("notificationType") && getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get("notificationType") != null) {
            if (getIntent().getExtras().get("notificationType").toString().equalsIgnoreCase("BOOK_APPOINTMENT")) {
                selectFragment(mBottomNavTabs.getMenu().findItem(R.id.menu_appointment));
            } else if (getIntent().getExtras().get("notificationType").toString().equalsIgnoreCase("RATING")) {
                selectFragment(mBottomNavTabs.getMenu().findItem(R.id.menu_home));
                RateAppFragment rateAppFragment = new RateAppFragment();
                if (getSupportFragmentManager() != null) {
                    rateAppFragment.show(getSupportFragmentManager(), "result");
                }
            } else {
                selectFragment(mBottomNavTabs.getMenu().findItem(R.id.menu_home));
            }
        } else {
            selectFragment(mBottomNavTabs.getMenu().findItem(R.id.menu_home));
        }
        return true;

    }

    private void setFragment(Fragment fragment, String TAG) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A fragment already added under the same tag is left in place, so selecting the current
        // tab again changes nothing.
        if (fragment.isAdded() && getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }

        // Pending transactions run first so that the back-stack pop below sees every committed
        // change.
        fragmentManager.executePendingTransactions();
        // Clears the calculator's back-stack entry, so home is the only fragment tagged DashboardFragment.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.replace(R.id.container, fragment, TAG);
        // Allows the switch even after state is saved, at the cost of losing this change if the
        // activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back on any other tab returns to home rather than leaving; setSelectedItemId fires the
        // selection listener, which swaps the fragment.
        if (mBottomNavTabs.getSelectedItemId() != R.id.menu_home) {
            mBottomNavTabs.setSelectedItemId(R.id.menu_home);
        } else {
            // A KnowAboutOtherFragment found under the DashboardFragment tag is popped instead of
            // starting the exit sequence.
            if (getSupportFragmentManager().findFragmentByTag(DashboardFragment.class.getSimpleName()) instanceof KnowAboutOtherFragment) {
                getSupportFragmentManager().popBackStack();
            } else {
                // Two-press exit: the first press on a DashboardFragment arms the flag and shows a
                // toast, and the next press before the reset finishes. If some other fragment
                // holds the tag, default back handling runs and the flag is cleared.
                if (mIsBackButtonClicked) {
                    if (getSupportFragmentManager().findFragmentByTag(DashboardFragment.class.getSimpleName()) instanceof DashboardFragment) {
                        finish();
                    } else {
                        super.onBackPressed();
                        mIsBackButtonClicked = false;
                        return;
                    }
                } else if (getSupportFragmentManager().findFragmentByTag(DashboardFragment.class.getSimpleName()) instanceof DashboardFragment) {
                    mIsBackButtonClicked = true;
                }
                DashboardActivity.this.showShortToast(getResources().getString(R.string.press_back_to_exit_msg));
                // Each press that reaches here clears the flag 3000 ms later, so a second press
                // after that starts again with the toast.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mIsBackButtonClicked = false;
                            }
                        }, 3000
                );
            }
        }
    }


    public interface TABS {
        String HOME = "HOME";
        String APPOINTMENT = "APPOINTMENT";
        String VIDEOS = "VIDEOS";
        String ME = "ME";
    }

    private void selectFragment(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_appointment:
                setDashboardAppointmentFragment();
                // Each appointment-tab selection also records the analytics event
                // book_appointment_open.
                QuavodorApplication.getInstance().getFirebaseEvents().createEvent("book_appointment_open");
                break;
            case R.id.menu_video:
                setDashboardVideoFragment();
                break;
            case R.id.menu_home:
                // Selecting home while a KnowAboutOtherFragment is shown pops it to return to the
                // dashboard, rather than replacing it.
                if (getSupportFragmentManager().findFragmentByTag(DashboardFragment.class.getSimpleName()) instanceof KnowAboutOtherFragment) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    setDashboardFragment();
                }
                break;
            case R.id.menu_me:
                setProfileFragment();
                break;
            case R.id.menu_books:
                setDashboardBooksFragment();
                break;
            default:
        }

        // Checks the item explicitly so the highlight is also correct when selectFragment is
        // called from code rather than from a tap.
        mBottomNavTabs.getMenu().findItem(item.getItemId()).setChecked(true);
    }

    public void disableShiftMode(BottomNavigationView view) {
        // Shows a label on every item, whatever the number of items.
        view.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
    }

    public void showToolBar(boolean shouldShow) {
        View viewToolbar = findViewById(R.id.appbar);
        if (shouldShow) {
            viewToolbar.setVisibility(View.VISIBLE);
        } else {
            viewToolbar.setVisibility(View.GONE);
        }
    }


    public DashboardFragment getDashboardFragment() {
        return (DashboardFragment) getSupportFragmentManager().findFragmentByTag(DashboardFragment.class.getSimpleName());
    }

    public void setDashboardFragment() {
        // Reuses the instance already tagged with the class name if there is one, otherwise
        // creates one that setFragment adds under that tag.
        DashboardFragment dashboardFragment = getDashboardFragment() == null ? new DashboardFragment() : getDashboardFragment();
        setFragment(dashboardFragment, DashboardFragment.class.getSimpleName());
        setStatusBarColor();
    }

    public AppointmentFragment getAppointmentFragment() {
        return (AppointmentFragment) getSupportFragmentManager().findFragmentByTag(AppointmentFragment.class.getSimpleName());
    }

    public BooksFragment getBooksFragment() {
        return (BooksFragment) getSupportFragmentManager().findFragmentByTag(BooksFragment.class.getSimpleName());
    }

    public DashboardVideoFragment getDashboardVideoFragment() {
        return (DashboardVideoFragment) getSupportFragmentManager().findFragmentByTag(DashboardVideoFragment.class.getSimpleName());
    }

    public ProfileFragment getProfileFragment() {
        return (ProfileFragment) getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getSimpleName());
    }

    public void setDashboardVideoFragment() {
        DashboardVideoFragment dashboardVideoFragment = getDashboardVideoFragment() == null ? new DashboardVideoFragment() : getDashboardVideoFragment();
        setFragment(dashboardVideoFragment, DashboardVideoFragment.class.getSimpleName());
        setStatusBarColor();
        mBottomNavTabs.getMenu().findItem(R.id.menu_video).setChecked(true);
    }

    public void setDashboardBooksFragment() {
        BooksFragment booksFragment = getBooksFragment() == null ? BooksFragment.newInstance() : getBooksFragment();
        setFragment(booksFragment, BooksFragment.class.getSimpleName());
        setStatusBarColor();
        mBottomNavTabs.getMenu().findItem(R.id.menu_books).setChecked(true);
    }

    public void setDashboardAppointmentFragment() {
        AppointmentFragment appointmentFragment = getAppointmentFragment() == null ? AppointmentFragment.newInstance() : getAppointmentFragment();
        setFragment(appointmentFragment, AppointmentFragment.class.getSimpleName());
        setStatusBarColor();
        mBottomNavTabs.getMenu().findItem(R.id.menu_appointment).setChecked(true);
    }

    public void setProfileFragment() {
        ProfileFragment profileFragment = getProfileFragment() == null ? new ProfileFragment() : getProfileFragment();
        setFragment(profileFragment, ProfileFragment.class.getSimpleName());
        setStatusBarColor();
    }

    private void getAppVersion() {
        NumerologyManager numerologyManager = new NumerologyManager(new NumerologyParser(), DashboardActivity.this);
        numerologyManager.getAppVersion("APP_VERSION");
    }

    /**
     * The pick comes back through onActivityResult under PICK_COUNTRY.
     */
    public void callCountryPicker() {
        openActivityForResult(PickCountryActivity.class, null, PICK_COUNTRY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICK_COUNTRY:
                if (resultCode == RESULT_OK) {
                    // A picked country replaces the India default and, if a KnowAboutOtherFragment
                    // sits under the dashboard tag, its dial code is passed on; a cancelled pick
                    // keeps the earlier selection.
                    selectedCountry = (CountryDetails) data.getSerializableExtra("selected_country");
                    if (getSupportFragmentManager().findFragmentByTag(DashboardFragment.class.getSimpleName()) instanceof KnowAboutOtherFragment) {
                        ((KnowAboutOtherFragment) getSupportFragmentManager().findFragmentByTag(DashboardFragment.class.getSimpleName())).updateCountry(selectedCountry.getCountryDialCode());
                    }
                }
                break;
            default:
                break;
        }

    }
}
