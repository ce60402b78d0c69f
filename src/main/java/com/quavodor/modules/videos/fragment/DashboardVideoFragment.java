/*
 * Fetches the list of video categories and turns it into one tab and one pager page per category.
 * onCreateView sets up the toolbar and then requests the categories, but the tabs and pager are
 * built only when the response arrives in onAPIResponse. Every callback, success or failure, hides
 * the progress bar first. Unsuccessful responses go to the hosting BaseActivity's common error
 * handling.
 */
package com.quavodor.modules.videos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.modules.dashboard.controller.activities.DashboardActivity;
import com.quavodor.modules.videos.controller.adapter.ViewPagerAdapter;
import com.quavodor.modules.videos.model.data.VideoCategories;
import com.quavodor.modules.videos.model.data.VideoCategoriesResponse;
import com.quavodor.modules.videos.model.manager.VideoManager;
import com.quavodor.modules.videos.model.parser.VideoParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

public class DashboardVideoFragment extends Fragment implements OnAPIResponseListener {

    private Toolbar mToolbar;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressBar progressBar;

    private ViewPagerAdapter viewPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parentView = inflater.inflate(R.layout.dashboard_video_fragment, null, false);

        setUpToolbar(parentView);

        tabLayout = parentView.findViewById(R.id.tab_layout);
        viewPager = parentView.findViewById(R.id.view_pager);
        progressBar = parentView.findViewById(R.id.progress_bar);

        // The request runs each time the view is created, so a recreated view fetches the
        // categories again.
        getCategories();

        return parentView;
    }

    /**
     * The hosting activity is cast to DashboardActivity, so this fragment must only be shown
     * inside one. The toolbar becomes its action bar, with the title and the up button turned off.
     */
    private void setUpToolbar(final View parentView) {

        mToolbar = parentView.findViewById(R.id.toolbar);
        DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
        dashboardActivity.setSupportActionBar(mToolbar);
        ActionBar actionBar = dashboardActivity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

    }

    private void getCategories() {
        // The tag must match the case in VideoParser and in onAPIResponse for the result to be
        // parsed and handled.
        new VideoManager(new VideoParser(), this).getVideoCategories("VIDEO_CATEGORIES");
    }

    @Override
    public void onAPIResponse(AppData responseData, String requestTag) {
        hideProgressBar();
        if (getActivity() != null && responseData != null && responseData.isSucceeded()) {
            switch (requestTag) {
                case "VIDEO_CATEGORIES":
                    VideoCategoriesResponse categoriesResponse = (VideoCategoriesResponse) responseData.getData();
                    // A success without a category list leaves the tabs and pager hidden.
                    if (categoriesResponse == null) {
                        break;
                    }
                    // The child fragment manager is used because the pages are fragments nested
                    // inside this one. The adapter receives the category array converted to a
                    // list.
                    viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), new ArrayList<VideoCategories>(Arrays.asList(categoriesResponse.getVideoCategories())));
                    viewPager.setAdapter(viewPagerAdapter);
                    // Called after setAdapter so the tabs are built from the adapter that was just
                    // set, one per category.
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    break;
            }

        } else if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).handleCommonErrors(responseData);
        }
    }

    /**
     * Both failure paths only hide the progress bar and nothing retries, so the tabs stay hidden
     * until the view is created again.
     */
    @Override
    public void onInternalServerError(String message, String requestTag) {
        hideProgressBar();
    }

    @Override
    public void onAPIParsingException(JSONException jsonException, String requestTag) {
        hideProgressBar();
    }

    /**
     * The activity check skips the update once the fragment is no longer attached.
     */
    private void hideProgressBar() {
        if (getActivity() != null && progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
