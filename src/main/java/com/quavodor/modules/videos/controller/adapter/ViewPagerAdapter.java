/*
 * Builds one CategoriesFragment page per entry of a VideoCategories list, passing that category's
 * id, and takes the page count and tab titles from the same list.
 */
package com.quavodor.modules.videos.controller.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quavodor.modules.videos.fragment.CategoriesFragment;
import com.quavodor.modules.videos.model.data.VideoCategories;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    ArrayList<VideoCategories> videoCategoriesArrayList;

    public ViewPagerAdapter(
            FragmentManager fm, ArrayList<VideoCategories> videoCategoriesArrayList) {
        super(fm);
        this.videoCategoriesArrayList = videoCategoriesArrayList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position, so each page is created once and then reused.
        return CategoriesFragment.newInstance(videoCategoriesArrayList.get(position).getId());
    }

    @Override
    public int getCount() {
        return videoCategoriesArrayList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return videoCategoriesArrayList.get(position).getTitle();
    }
}
