/*
 * Turns the intent's extras into a fixed list of page texts and shows them in a ViewPager. An
 * inline PagerAdapter builds one centered TextView per page. The list is filled once in onCreate
 * and never changes, so getCount stays the same for the adapter's life. The close button only
 * finishes the activity.
 */
package com.quavodor.application.upgrade.controller;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the bundle handed on by BaseActivity (the application's ad bundle) as pages: one page per
 * extra, in key order, showing its value. The bundle is taken off the application here, so the
 * next screens do not open this again.
 */
public class UpgradeVersionPagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the application's ad bundle is already null when
        // BaseActivity's onCreate runs.
        QuavodorApplication.getInstance().setAdBundle(null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_version_pager);

        final List<String> pages = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            List<String> keys = new ArrayList<>(extras.keySet());
            // keySet has no defined order, so the keys are sorted to keep pages stable: keys "b"
            // and "a" show a's value first.
            Collections.sort(keys);
            for (String key : keys) {
                Object value = extras.get(key);
                // Null values make no page, and other types are shown as text (an Integer 3 shows
                // "3"). No extras means zero pages.
                if (value != null) {
                    pages.add(String.valueOf(value));
                }
            }
        }

        ViewPager viewPager = findViewById(R.id.upgradeViewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the view itself as the page object, so identity is the
                // match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView page = new TextView(UpgradeVersionPagerActivity.this);
                page.setGravity(Gravity.CENTER);
                // setTextSize(float) takes scaled pixels.
                page.setTextSize(18);
                page.setText(pages.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Called when the pager drops a page beyond its offscreen limit; the view is
                // rebuilt if the user comes back to it.
                container.removeView((View) object);
            }
        });

        findViewById(R.id.btnUpgradeClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
