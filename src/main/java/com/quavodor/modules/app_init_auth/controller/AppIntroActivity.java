package com.quavodor.modules.app_init_auth.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.rd.PageIndicatorView;

public class AppIntroActivity extends BaseActivity{

    private ViewPager pager;
    private PageIndicatorView pageIndicator;
    private FloatingActionButton fabNext;
    private final int NUU_REQUEST_CODE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that anything the base class does with it during
        // onCreate already sees LIGHT.
        selectedTheme = THEME.LIGHT;
        super.onCreate(savedInstanceState);
        //making a full screen for app intro activity
        this.makeScreenFullScreen();
        initViews();
        //making status bar dim, as status bar is transparent for this activity.
        this.makeStatusBarDim();

        // Registered after initViews, because the callbacks use the pager, indicator and button
        // that initViews looks up.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Index 1 is the login page in AppIntroPagerAdapter. Any non-zero offset means a
                // swipe is in progress, so the controls show only when resting on an intro page.
                if (position != 1 && !(positionOffset > 0.0F)) {
                    //Show pager indicator and next button when resting on an intro page
                    pageIndicator.setVisibility(View.VISIBLE);
                    fabNext.show();
                } else {
                    //Hide pager indicator & next button while scrolling or on the login page
                    pageIndicator.setVisibility(View.GONE);
                    fabNext.hide();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Index 1 must stay in step with the login position in AppIntroPagerAdapter.
                if (position == 1) {
                    //Hide pager indicator & next button on the login page in viewpager
                    pageIndicator.setVisibility(View.GONE);
                    fabNext.hide();
                } else {
                    //Show pager indicator and next button
                    pageIndicator.setVisibility(View.VISIBLE);
                    fabNext.show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initViews() {
        this.setContentView(R.layout.activity_app_intro);
        pager = findViewById(R.id.introViewPager);
        pageIndicator = findViewById(R.id.pagerIndicator);
        fabNext = findViewById(R.id.fabNext);
        // Next always jumps, animated, to index 1, the login page, rather than advancing one page.
        fabNext.setOnClickListener(v -> pager.setCurrentItem(1,true));
        AppIntroPagerAdapter introPagerAdapter = new AppIntroPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(introPagerAdapter);
        // Bound after the adapter is set so the indicator picks up the page count.
        pageIndicator.setViewPager(pager);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result for NUU_REQUEST_CODE cancels and closes this screen. For 100, only OK
        // closes it, while any other result sets CANCELED and leaves the intro open.
        switch (requestCode){
            case NUU_REQUEST_CODE:
                if(resultCode != Activity.RESULT_OK)
                {
                    this.setResult(Activity.RESULT_CANCELED);
                    this.finish();
                    return;
                }
                break;

            case AUTH_REQUEST_CODE.LOGIN:
                if(resultCode == Activity.RESULT_OK)
                {
                    this.setResult(Activity.RESULT_OK);
                    this.finish();
                }else
                {
                    this.setResult(Activity.RESULT_CANCELED);
                }
                break;
        }
    }
}
