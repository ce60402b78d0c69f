/*
 * Supplies the intro pager with a fixed count of two pages: position 1 is a new
 * LoginSignupFragment, and any other position, here only 0, gets
 * IntroFragment.newInstance(position).
 */
package com.quavodor.modules.app_init_auth.controller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class AppIntroPagerAdapter extends FragmentStatePagerAdapter {

    final int INTRO_PAGES_COUNT = 2;

    public AppIntroPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 1)
            return new LoginSignupFragment();
        return IntroFragment.newInstance(position);
    }
    @Override
    public int getCount() {
        return INTRO_PAGES_COUNT;
    }
}
