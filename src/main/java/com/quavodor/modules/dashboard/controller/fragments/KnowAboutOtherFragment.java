/*
 * Shows a form that collects a full name, date of birth, country code and mobile number, checks
 * them, and passes them to the target DashboardFragment's getNumerologyCalculator. onViewCreated
 * hands all view binding and wiring to setUpToolbar: toolbar, drawer menu, date dialog, country
 * picker and submit button. The date dialog stages the picker's choice in the global year, month
 * and day fields. It writes that choice to myCalendar, dateOfBirth and the DOB box only when OK is
 * pressed. A valid submit shows the progress bar, which stays visible until hideProgress is
 * called.
 */
package com.quavodor.modules.dashboard.controller.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.app_init_auth.controller.DisclaimerActivity;
import com.quavodor.modules.dashboard.controller.activities.DashboardActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The fragment is its own drawer-menu listener and its own DatePicker change listener, so both
 * callbacks arrive in methods of this class.
 */
public class KnowAboutOtherFragment extends Fragment implements NavigationView.OnNavigationItemSelectedListener,
        DatePicker.OnDateChangedListener {

    private DrawerLayout drawer;
    private Toolbar mToolbar;
    private RelativeLayout rl_calender;
    private RelativeLayout rl_submit;
    private EditText ed_dob;
    private EditText ed_full_name;
    /**
     * Holds the last confirmed date. It starts at the current date and seeds the picker each time
     * the dialog opens, so reopening the dialog shows the previous choice.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Stays null until the dialog's OK is pressed. Only that handler sets it, and submission
     * refuses to proceed without it.
     */
    private String dateOfBirth;
    /**
     * Pending picker selection, written by onDateChanged. The month is zero-based as in Calendar,
     * so March is 2.
     */
    private int globalYyyy, globalMm, globalDd;
    private ProgressBar progress_bar;
    private EditText ed_number;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_know_about_other, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view field is bound inside this call, so the fields stay null until the view has
        // been created.
        setUpToolbar(view);
    }

    private void setUpToolbar(View parent) {
        mToolbar = parent.findViewById(R.id.toolbar);
        rl_calender = parent.findViewById(R.id.rl_calender);
        rl_submit = parent.findViewById(R.id.rl_submit);
        ed_dob = parent.findViewById(R.id.ed_dob);
        ed_full_name = parent.findViewById(R.id.ed_full_name);
        progress_bar = parent.findViewById(R.id.progress_bar);
        tv_country_code = parent.findViewById(R.id.tv_country_code);
        cb_privacy = parent.findViewById(R.id.cb_privacy);
        ed_number = parent.findViewById(R.id.ed_number);

        tv_country_code.setOnClickListener(view -> onIsdClick());
        rl_calender.setOnClickListener(view -> showDateDialog(getActivity(), myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setNavigationIcon(R.drawable.ic_dashboard_menu);
        // The cast needs the host to be a DashboardActivity; any other host throws a
        // ClassCastException here.
        DashboardActivity activity = ((DashboardActivity)getActivity());
        activity.setSupportActionBar(mToolbar);
        ActionBar ab = activity.getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        setUpNavigationView(parent);
        rl_submit.setOnClickListener(view -> {

            // With no target fragment the click does nothing and shows no message.
            if (getTargetFragment() != null) {
                if (!TextUtils.isEmpty(ed_full_name.getText().toString())) {
                    if (!TextUtils.isEmpty(dateOfBirth)) {
                        // The number must be longer than eight characters. An empty country label
                        // is then set to "+91" before the code-specific check runs.
                        if (!TextUtils.isEmpty(ed_number.getText().toString()) && ed_number.getText().toString().length() > 8) {
                            if (TextUtils.isEmpty(tv_country_code.getText().toString())) {
                                tv_country_code.setText("+91");
                            }
                            String countryCode = tv_country_code.getText().toString();
                            // For these three codes the number must have ten or more characters:
                            // nine passes the first check but is rejected here, while ten passes.
                            // Any other code accepts nine or more.
                            if (countryCode.equalsIgnoreCase("+91") || countryCode.equalsIgnoreCase("+1") || countryCode.equalsIgnoreCase("+61")) {
                                if (ed_number.getText().toString().length() < 10) {
                                    Toast.makeText(activity, "Enter 10 digit mobile number.", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (cb_privacy.isChecked()) {
                                        progress_bar.setVisibility(View.VISIBLE);
                                        // The analytics event is logged before the calculator
                                        // call. The progress bar stays visible until hideProgress
                                        // runs.
                                        QuavodorApplication.getInstance().getFirebaseEvents().createEvent("numero_calculator_submit");
                                        ((DashboardFragment) getTargetFragment()).getNumerologyCalculator(ed_full_name.getText().toString(),
                                                dateOfBirth, tv_country_code.getText().toString(), ed_number.getText().toString());
                                    } else {
                                        Toast.makeText(activity, "Accept the privacy policy.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // Same privacy check and submission as the branch above, reached
                                // for codes other than the three listed.
                                if (cb_privacy.isChecked()) {
                                    progress_bar.setVisibility(View.VISIBLE);
                                    QuavodorApplication.getInstance().getFirebaseEvents().createEvent("numero_calculator_submit");
                                    ((DashboardFragment) getTargetFragment()).getNumerologyCalculator(ed_full_name.getText().toString(),
                                            dateOfBirth, tv_country_code.getText().toString(), ed_number.getText().toString());
                                } else {
                                    Toast.makeText(activity, "Accept the privacy policy.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(activity, "Enter correct mobile number.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "Enter DOB.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(activity, "Enter full name.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ed_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the box when its only character is "0", so a number cannot be typed
                // starting with zero.
                if(s.toString().length()==1 && s.toString().startsWith("0")) {
                    s.clear();
                }
            }
        });
    }

    private void setUpNavigationView(View parent) {
        drawer = parent.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, mToolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // With the drawer indicator disabled, the toolbar shows the custom menu icon. Its clicks
        // go to the listener set below.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.ic_dashboard_menu);
        toggle.syncState();
        NavigationView navigationView = parent.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Needed because the disabled indicator no longer opens the drawer by itself.
        toggle.setToolbarNavigationClickListener(view -> drawer.openDrawer(Gravity.START));
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {

        // When the host is not a BaseActivity, the method reports the item as handled without
        // acting and leaves the drawer open.
        if (!(getActivity() instanceof BaseActivity)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.nav_awards:
                Utils.openCustomTabs("https://www.site.example/awards", getActivity());
                break;
            case R.id.nav_gallary:
                Utils.openCustomTabs("https://www.site.example/gallery", getActivity());
                break;
            case R.id.nav_about:
                Utils.openCustomTabs("https://www.site.example/about", getActivity());
                break;
            case R.id.nav_media:
                Utils.openCustomTabs("https://www.site.example/media", getActivity());
                break;
            case R.id.nav_blog:
                Utils.openCustomTabs("https://www.site.example/blogs", getActivity());
                break;
            case R.id.nav_contact_us:
                Utils.openCustomTabs("https://www.site.example/contact-us", getActivity());
                break;
            case R.id.nav_rate_app_on_store:
                // Uses the running app's own package name, so the store page matches whichever
                // build is installed.
                Utils.openPlayStore(getActivity(), getActivity().getPackageName());
                break;
            case R.id.nav_sign_out:
                ((BaseActivity) getActivity()).logoutUser();
                break;
            case R.id.nav_privacy_policy:
                Utils.openCustomTabs("https://www.site.example/privacy-policy", getActivity());
                break;
            case R.id.nav_t_n_c:
                Utils.openCustomTabs("https://www.site.example/terms-and-conditions", getActivity());
                break;
            case R.id.nav_disclaimer:
                ((BaseActivity) getActivity()).openActivity(DisclaimerActivity.class);
                break;
        }

        // Runs for every item when the host is a BaseActivity, including ids with no case above.
        drawer.closeDrawer(Gravity.START);

        return true;
    }

    /**
     * Builds a fresh, untitled dialog on each call, seeded with the given date.
     */
    public void showDateDialog(Activity activity, int year, int month, int day) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so only OK closes it, and OK always commits the staged
        // date.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_select_date);

        DatePicker datePicker = dialog.findViewById(R.id.datePicker1);

        // Seeding these fields means pressing OK without moving the picker confirms the starting
        // date.
        globalYyyy = year;
        globalMm = month;
        globalDd = day;

        // Passing this routes every picker change to onDateChanged, which overwrites the staged
        // fields.
        datePicker.init(year, month, day, this);

        TextView actionOk = dialog.findViewById(R.id.actionOk);
        actionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCalendar.set(Calendar.YEAR, globalYyyy);
                myCalendar.set(Calendar.MONTH, globalMm);
                myCalendar.set(Calendar.DAY_OF_MONTH, globalDd);
                // The same date is formatted twice: for example, 5 March 1990 gives "05-03-1990"
                // for display and "1990-03-05" as the dateOfBirth sent on submit.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                SimpleDateFormat sdfDOB = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // myCalendar is updated either way. The stored and displayed dates change only
                // while the DOB box is bound.
                if (ed_dob != null) {
                    dateOfBirth = sdfDOB.format(myCalendar.getTime());
                    ed_dob.setText(sdf.format(myCalendar.getTime()));
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // Only stages the choice. Nothing outside these fields changes until OK is pressed.
        globalYyyy = year;
        globalMm = monthOfYear;
        globalDd = dayOfMonth;
    }

    /**
     * Public so the owner of the calculator request can dismiss the spinner. The null check covers
     * calls made before the view is bound.
     */
    public void hideProgress() {
        if (progress_bar != null) {
            progress_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Package-private, unlike the other fields. Submission reads it and may default it to "+91".
     */
    TextView tv_country_code;
    private CheckBox cb_privacy;

    public void onIsdClick() {
        // Asks the host to show its country picker. The chosen code comes back through
        // updateCountry.
        DashboardActivity activity = (DashboardActivity) getActivity();
        activity.callCountryPicker();
    }

    /**
     * Sets the country label that the submit handler reads and validates.
     */
    public void updateCountry(String isdCode) {
        tv_country_code.setText(isdCode);
    }
}
