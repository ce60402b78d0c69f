/*
 * Runs the dashboard screen: it builds a six-card grid list, hooks up a toolbar-driven navigation
 * drawer, and starts two network requests whose callbacks replace cards in place. The same
 * fragment is the listener for both the cards and the network managers. Each request carries a
 * string tag, and onAPIResponse, onInternalServerError and onAPIParsingException switch on that
 * tag to choose which list slot to update or which screen to show. A numerology calculator flow
 * pushes a KnowAboutOtherFragment and keeps a reference to it, so that any later callback can hide
 * its progress. It also stores the entered name so that moveToKnowMore can forward it with the
 * result.
 */
package com.quavodor.modules.dashboard.controller.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.app_init_auth.controller.DisclaimerActivity;
import com.quavodor.modules.askquestions.controller.activities.AskAQuestionActivity;
import com.quavodor.modules.dashboard.controller.activities.DashboardActivity;
import com.quavodor.modules.dashboard.controller.adapters.DashboardAdapter;
import com.quavodor.modules.dashboard.model.constants.DASHBOARD_ITEM_TYPE;
import com.quavodor.modules.dashboard.model.constants.KNOW_MORE_ITEM_TYPE;
import com.quavodor.modules.dashboard.model.data.AppVersionResponse;
import com.quavodor.modules.dashboard.model.data.BookAppointmentCard;
import com.quavodor.modules.dashboard.model.data.DashboardItem;
import com.quavodor.modules.dashboard.model.data.DashboardItemListener;
import com.quavodor.modules.dashboard.model.data.KnowMoreAboutCard;
import com.quavodor.modules.dashboard.model.data.KnowMoreAboutOtherCard;
import com.quavodor.modules.dashboard.model.data.PopularVideosCard;
import com.quavodor.modules.dashboard.model.data.PopularVideosResponseData;
import com.quavodor.modules.dashboard.model.data.PredictionCard;
import com.quavodor.modules.numerology.controller.activities.NumerologyResultActivity;
import com.quavodor.modules.numerology.model.data.MissingNumberCard;
import com.quavodor.modules.numerology.model.data.YourselfData;
import com.quavodor.modules.numerology.model.manager.NumerologyManager;
import com.quavodor.modules.numerology.model.parser.NumerologyParser;
import com.quavodor.modules.videos.model.manager.VideoManager;
import com.quavodor.modules.videos.model.parser.VideoParser;
import com.quavodor.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

/**
 * Implements three listener roles, so the card adapter, the drawer menu and both request managers
 * all call back into this one instance.
 */
public class DashboardFragment extends Fragment implements NavigationView.OnNavigationItemSelectedListener, DashboardItemListener, OnAPIResponseListener {

    private DrawerLayout drawer;
    private DashboardAdapter mDashboardAdapter;
    private ExtendedFloatingActionButton askAQuestion;
    private RecyclerView mDashboardRv;
    /**
     * Positions in this list are fixed by initializeData: the prediction card is at 0 and the
     * popular videos card at 4. The response and error handlers overwrite those two indices
     * directly, so adding, removing or reordering cards must keep those indices in step.
     */
    private ArrayList<DashboardItem> dashboardItemArrayList = new ArrayList<>();
    private Toolbar mToolbar;
    /**
     * Six grid columns; every span-size case returns 6 / 1 = 6, so each card fills one row.
     */
    private int SPAN_COUNT = 6;
    /**
     * Holds the name from the last getNumerologyCalculator call; moveToKnowMore sends it and gets
     * null if no calculation was started.
     */
    private String calculatorName;
    /**
     * Null until setKnowOtherFragment runs, and replaced by a new instance each time that runs;
     * the error callbacks null-check it before hiding its progress.
     */
    KnowAboutOtherFragment knowAboutOtherFragment;

    public interface GENDER {
        String MALE = "MALE";
        String FEMALE = "FEMALE";
        String OTHER = "OTHER";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout_ attributes from XML are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_dashboard, null, false);
        setUpToolbar(view);
        // The UI, including the adapter, is built before either request is sent, so
        // mDashboardAdapter already exists when a response calls notifyItemChanged.
        initializeUi(view);
        getDailyPrediction();
        getPopularVideos();
        return view;
    }

    private void initializeUi(View parentView) {
        mDashboardRv = parentView.findViewById(R.id.rvDashboard);
        askAQuestion = parentView.findViewById(R.id.askAQuestion);
        askAQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askQuestion();
            }
        });
        ProgressBar progressBarRv = parentView.findViewById(R.id.progressBarRv);
        // Only tints the progress bar; nothing in this class shows or hides it afterwards.
        CommonUtils.setProgressBarColor(getActivity(), progressBarRv);
        setLayoutManager(initializeLayoutManager());
        setAdapter();
    }


    private void setUpToolbar(View parentView) {
        mToolbar = parentView.findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setNavigationIcon(R.drawable.ic_dashboard_menu);
        // The cast requires the host to be a DashboardActivity, because setSupportActionBar is
        // called on it.
        DashboardActivity activity = ((DashboardActivity) getActivity());
        activity.setSupportActionBar(mToolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        // Hides the title and the default up arrow; the drawer toggle set up next supplies the
        // menu icon instead.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        setUpNavigationView(parentView);
    }

    private void setUpNavigationView(View parentView) {
        drawer = parentView.findViewById(R.id.drawer_layout);

        // The two string resources are the accessibility descriptions the toggle uses for the open
        // and closed drawer states.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // With the drawer indicator off, the toggle shows the icon set below and sends clicks to
        // the toolbar navigation listener set at the end of this method, which opens the drawer
        // from the start edge.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.ic_dashboard_menu);
        // Syncs the icon state with the current drawer position after the listener and icon are
        // set.
        toggle.syncState();

        NavigationView navigationView = parentView.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        toggle.setToolbarNavigationClickListener(view -> drawer.openDrawer(GravityCompat.START));
    }

    private void setLayoutManager(GridLayoutManager gridLayoutManager) {
        mDashboardRv.setNestedScrollingEnabled(true);
        // Fixed size tells RecyclerView that content changes, such as the notifyItemChanged calls
        // in the callbacks, don't change its own bounds.
        mDashboardRv.setHasFixedSize(true);
        mDashboardRv.setLayoutManager(gridLayoutManager);
    }

    /**
     * Reads the item type at a grid position; any lookup failure, such as an index outside the
     * list, is printed and becomes -1, which the span lookup handles in its default branch.
     */
    private int getDashboardItemType(int position) {
        try {
            DashboardItem dashboardItem = dashboardItemArrayList.get(position);
            return dashboardItem.getDashboardItemType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private GridLayoutManager initializeLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // every card type currently takes a full row
                switch (getDashboardItemType(position)) {
                    case DASHBOARD_ITEM_TYPE.PREDICTION_TOP_HEADER:
                        return SPAN_COUNT / 1;
                    case DASHBOARD_ITEM_TYPE.KNOW_MORE_ABOUT_HEADER:
                    case DASHBOARD_ITEM_TYPE.MISSING_NUMBER_HEADER:
                    case DASHBOARD_ITEM_TYPE.POPULAR_VIDEOS_HEADER:
                    case DASHBOARD_ITEM_TYPE.BOOK_APPOINTMENT_HEADER:
                    case DASHBOARD_ITEM_TYPE.KNOW_MORE_ABOUT_OTHER:
                        return SPAN_COUNT / 1;
                    case DASHBOARD_ITEM_TYPE.KNOW_MORE_ABOUT:
                    case DASHBOARD_ITEM_TYPE.MISSING_NUMBER:
                        return SPAN_COUNT / 1;
                    case DASHBOARD_ITEM_TYPE.POPULAR_VIDEOS:
                        return SPAN_COUNT / 1;
                    default:
                        return SPAN_COUNT / 1;
                }
            }
        });
        return gridLayoutManager;
    }

    /**
     * Clears the list before filling it, so calling this again never duplicates cards; the adapter
     * gets the same list instance that the callbacks later change by index.
     */
    private void setAdapter() {
        dashboardItemArrayList.clear();
        initializeData();
        mDashboardAdapter = new DashboardAdapter(getActivity(), dashboardItemArrayList, mDashboardRv, this);
        mDashboardRv.setAdapter(mDashboardAdapter);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // If the host is not a BaseActivity, the click is consumed and the drawer stays open,
        // because some branches below need BaseActivity methods.
        if (!(getActivity() instanceof BaseActivity)) {
            return true;
        }
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            // Most entries open a web page in a custom tab; disclaimer, rating and sign-out
            // instead go through the activity.
            case R.id.nav_blog:
                Utils.openCustomTabs("https://www.numerology-portal.example/blogs", getActivity());
                break;
            case R.id.nav_t_n_c:
                Utils.openCustomTabs("https://www.numerology-portal.example/terms-and-conditions", getActivity());
                break;
            case R.id.nav_privacy_policy:
                Utils.openCustomTabs("https://www.numerology-portal.example/privacy-policy", getActivity());
                break;
            case R.id.nav_awards:
                Utils.openCustomTabs("https://www.numerology-portal.example/awards", getActivity());
                break;
            case R.id.nav_gallary:
                Utils.openCustomTabs("https://www.numerology-portal.example/gallery", getActivity());
                break;
            case R.id.nav_media:
                Utils.openCustomTabs("https://www.numerology-portal.example/media", getActivity());
                break;
            case R.id.nav_disclaimer:
                ((BaseActivity) getActivity()).openActivity(DisclaimerActivity.class);
                break;
            case R.id.nav_rate_app_on_store:
                Utils.openPlayStore(getActivity(), getActivity().getPackageName());
                break;
            case R.id.nav_about:
                Utils.openCustomTabs("https://www.numerology-portal.example/about", getActivity());
                break;
            case R.id.nav_contact_us:
                Utils.openCustomTabs("https://www.numerology-portal.example/contact-us", getActivity());
                break;
            case R.id.nav_sign_out:
                ((BaseActivity) getActivity()).logoutUser();
                break;
        }
        // Reached for every handled id and also for unknown ids, so the drawer always closes after
        // a selection when the host is a BaseActivity.
        drawer.closeDrawer(GravityCompat.START);
        // Returning true lets NavigationView show the tapped item as selected.
        return true;
    }

    /**
     * Adds six cards in a fixed order: prediction at 0, know-more-about-other at 1,
     * know-more-about at 2, missing number at 3, popular videos at 4 and book appointment at 5.
     */
    private void initializeData() {
        PredictionCard predictionCard = new PredictionCard();
        dashboardItemArrayList.add(predictionCard);

        KnowMoreAboutOtherCard knowMoreAboutOtherCard = new KnowMoreAboutOtherCard();
        dashboardItemArrayList.add(knowMoreAboutOtherCard);

        KnowMoreAboutCard knowMoreAboutCard = new KnowMoreAboutCard();
        dashboardItemArrayList.add(knowMoreAboutCard);

        MissingNumberCard missingNumberCard = new MissingNumberCard();
        dashboardItemArrayList.add(missingNumberCard);

        PopularVideosCard popularVideosCard = new PopularVideosCard();
        // The videos card begins with a null list; a successful POPULAR_VIDEOS response later puts
        // a new card with the fetched list in this slot.
        popularVideosCard.setVideoDataArrayList(null);
        dashboardItemArrayList.add(popularVideosCard);

        BookAppointmentCard bookAppointmentCard = new BookAppointmentCard();
        dashboardItemArrayList.add(bookAppointmentCard);
    }

    @Override
    public void onKnowMoreClick(String category) {
        // The match ignores case. Only "ABOUT_OTHER" pushes the full-screen calculator fragment;
        // every other category opens a bottom sheet given that category and this fragment as
        // listener.
        if (category.equalsIgnoreCase("ABOUT_OTHER")) {
            setKnowOtherFragment();
        } else {
            KnowMoreBSFragment.newInstance(category, this)
                    .show(getChildFragmentManager(), "bottomSheetDialog");
        }
    }

    @Override
    public void onMonthlyPredictionClick() {
        // Shares the "bottomSheetDialog" tag with the know-more sheet, so both are shown through
        // the child fragment manager under one tag.
        MonthlyPredictionBSFragment.newInstance()
                .show(getChildFragmentManager(), "bottomSheetDialog");
    }

    /**
     * The tag string passed here must match the "DAILY_PREDICTION" cases in the three callbacks,
     * or the response is not routed to card 0.
     */
    private void getDailyPrediction() {
        NumerologyManager numerologyManager = new NumerologyManager(new NumerologyParser(), this);
        numerologyManager.dailyPrediction("DAILY_PREDICTION");
    }

    private void getPopularVideos() {
        VideoManager videoManager = new VideoManager(new VideoParser(), this);
        // Likewise, "POPULAR_VIDEOS" routes the result to the card at index 4.
        videoManager.getPopularVideos("POPULAR_VIDEOS");
    }

    @Override
    public void onAPIResponse(AppData appData, String tag) {
        // A null appData or one not marked succeeded goes to the else branch, which shares the
        // failure handling below.
        if (appData != null && appData.isSucceeded()) {
            switch (tag) {
                case "APP_VERSION":
                    // The data is cast to the type each tag implies, so a manager must return the
                    // matching type for that tag.
                    AppVersionResponse appVersionResponse = (AppVersionResponse) appData.getData();
                    if (appVersionResponse != null && appVersionResponse.getResponseData() != null
                            && appVersionResponse.getResponseData().getForceUpdateAndroid() != null
                            && appVersionResponse.getResponseData().getForceUpdateAndroid()
                            && getActivity() != null) {
                        // Only a server Android version newer than the installed version name
                        // counts. Together with the force-update flag checked above, that shows
                        // the dialog.
                        int resultValue = Utils.compareAppVersion(appVersionResponse.getResponseData().getAndroidVersion(),
                                Utils.getAppVersionName(getActivity()));
                        if (resultValue > 0) {
                            if (appVersionResponse.getResponseData().getForceUpdateAndroid()) {
                                // Not cancelable, so the user cannot close the update dialog by
                                // tapping outside it or pressing back; the "update" argument is
                                // read by RateAppFragment.
                                RateAppFragment rateAppFragment = new RateAppFragment();
                                rateAppFragment.setCancelable(false);
                                Bundle bundle = new Bundle();
                                bundle.putString("update", "updateApp");
                                rateAppFragment.setArguments(bundle);
                                if (getFragmentManager() != null) {
                                    rateAppFragment.show(getFragmentManager(), "result");
                                }
                            }
                        }
                    }
                    break;
                case "DAILY_PREDICTION":
                    // A new PredictionCard replaces slot 0 rather than changing the old one;
                    // notifyItemChanged(0) rebinds only that row.
                    String[] predictionData = (String[]) appData.getData();
                    PredictionCard predictionCard = new PredictionCard();
                    predictionCard.setPredictionData(predictionData);
                    dashboardItemArrayList.set(0, predictionCard);
                    mDashboardAdapter.notifyItemChanged(0);
                    break;
                case "POPULAR_VIDEOS":
                    PopularVideosResponseData popularVideosResponseData = (PopularVideosResponseData) appData.getData();
                    PopularVideosCard popularVideosCard = new PopularVideosCard();
                    popularVideosCard.setVideoDataArrayList(new ArrayList<>(Arrays.asList(popularVideosResponseData.getVideos())));
                    // Index 4 is the PopularVideosCard slot from initializeData. getVideos() must
                    // be non-null here, because Arrays.asList rejects a null array.
                    dashboardItemArrayList.set(4, popularVideosCard);
                    mDashboardAdapter.notifyItemChanged(4);
                    break;
                case "NUMEROLOGY_CALCULATOR":
                    YourselfData data = (YourselfData) appData.getData();
                    CalculatorResultFragment resultFragment = new CalculatorResultFragment();
                    Bundle bundle = new Bundle();
                    // The result dialog targets this fragment with request code 102, unlike the
                    // 101 used for the calculator fragment, so results from the two can be told
                    // apart.
                    bundle.putParcelable("data", data);
                    resultFragment.setArguments(bundle);
                    resultFragment.setTargetFragment(this, 102);
                    if (getFragmentManager() != null) {
                        resultFragment.show(getFragmentManager(), "result");
                    }
                    // This branch calls hideProgress without a null check, so it expects
                    // setKnowOtherFragment to have run before the calculator request.
                    knowAboutOtherFragment.hideProgress();
                    break;
            }
        } else {
            // A failed calculator request clears the calculator's spinner, but only if the
            // calculator fragment was created.
            if ("NUMEROLOGY_CALCULATOR".equals(tag) && knowAboutOtherFragment != null) {
                knowAboutOtherFragment.hideProgress();
            }
            // A refused prediction or video request shows its card's failed state, as a server
            // error does.
            if ("DAILY_PREDICTION".equals(tag) || "POPULAR_VIDEOS".equals(tag)) {
                onInternalServerError(null, tag);
            }
            // Runs for every failed tag, including prediction and videos after their cards are
            // marked failed, and passes appData to the activity even when it is null.
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).handleCommonErrors(appData);
            }
        }
    }

    @Override
    public void onInternalServerError(String message, String tag) {
        // Progress is hidden for any tag, so an error on a dashboard card also clears a visible
        // calculator spinner.
        if (knowAboutOtherFragment != null) {
            knowAboutOtherFragment.hideProgress();
        }
        switch (tag) {
            case "DAILY_PREDICTION":
                PredictionCard predictionCard = new PredictionCard();
                predictionCard.setFailed(true);
                dashboardItemArrayList.set(0, predictionCard);
                mDashboardAdapter.notifyItemChanged(0);
                break;
            case "POPULAR_VIDEOS":
                PopularVideosCard popularVideosCard = new PopularVideosCard();
                popularVideosCard.setFailed(true);
                dashboardItemArrayList.set(4, popularVideosCard);
                mDashboardAdapter.notifyItemChanged(4);
                break;
        }
    }

    @Override
    public void onAPIParsingException(JSONException e, String tag) {
        if (knowAboutOtherFragment != null) {
            knowAboutOtherFragment.hideProgress();
        }
        switch (tag) {
            case "DAILY_PREDICTION":
                PredictionCard predictionCard = new PredictionCard();
                predictionCard.setFailed(true);
                dashboardItemArrayList.set(0, predictionCard);
                mDashboardAdapter.notifyItemChanged(0);
                break;
            case "POPULAR_VIDEOS":
                PopularVideosCard popularVideosCard = new PopularVideosCard();
                popularVideosCard.setFailed(true);
                dashboardItemArrayList.set(4, popularVideosCard);
                mDashboardAdapter.notifyItemChanged(4);
                break;
        }
    }


    public void askQuestion() {

        // Does nothing when the fragment is detached; otherwise it logs the "ask_question_open"
        // event before opening the ask-a-question screen.
        if (getActivity() != null) {
            QuavodorApplication.getInstance().getFirebaseEvents().createEvent("ask_question_open");
            ((BaseActivity) getActivity()).openActivity(AskAQuestionActivity.class);
        }
        
    }

    /**
     * Creates a new calculator fragment on each call and keeps it in knowAboutOtherFragment, so
     * later callbacks affect only the newest instance.
     */
    public void setKnowOtherFragment() {
        knowAboutOtherFragment = new KnowAboutOtherFragment();
        // Request code 101 marks this fragment as the calculator's target, so the calculator can
        // call back into this instance.
        knowAboutOtherFragment.setTargetFragment(this, 101);
        setFragment(knowAboutOtherFragment, DashboardFragment.class.getSimpleName());

        QuavodorApplication.getInstance().getFirebaseEvents().createEvent("numero_calculator_open");

    }

    /**
     * Replaces whatever fills R.id.container and adds the change to the back stack, so pressing
     * back brings the dashboard back.
     */
    private void setFragment(Fragment fragment, String tag) {
        if (getFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment, tag).addToBackStack(null);
            // Allowing state loss lets the commit go through after the activity has saved its
            // state, but the change may then be lost if that state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Keeps the name for moveToKnowMore; the response comes back under "NUMEROLOGY_CALCULATOR" and
     * opens CalculatorResultFragment.
     */
    public void getNumerologyCalculator(String name, String dob, String countryCode, String number) {
        calculatorName = name;
        NumerologyManager numerologyManager = new NumerologyManager(new NumerologyParser(), this);
        numerologyManager.numerologyCalculator(name, dob, countryCode, number, "NUMEROLOGY_CALCULATOR");
    }

    /**
     * Bundles the calculator result as the YOURSELF sub-category together with the stored name.
     * Nothing opens if the fragment is detached, and the host must be a BaseActivity for the cast.
     */
    public void moveToKnowMore(YourselfData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("YOURSELF_DATA", data);
        bundle.putInt("SUB_CATEGORY_TYPE", KNOW_MORE_ITEM_TYPE.YOURSELF);
        bundle.putString("name", calculatorName);
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).openActivity(NumerologyResultActivity.class, bundle);
        }
    }
}
