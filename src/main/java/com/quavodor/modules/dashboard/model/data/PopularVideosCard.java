/*
 * Dashboard row model for the popular-videos card, holding the video list to show and a flag for a
 * failed load. Both type and flow codes have value 6.
 */
package com.quavodor.modules.dashboard.model.data;

import com.quavodor.modules.dashboard.model.constants.DASHBOARD_ITEM_FLOW;
import com.quavodor.modules.dashboard.model.constants.DASHBOARD_ITEM_TYPE;
import com.quavodor.modules.videos.model.data.Videos;

import java.util.ArrayList;

public class PopularVideosCard implements DashboardItem {
    /**
     * Starts as an empty list rather than null; the setter replaces the reference with whatever
     * list is passed.
     */
    private ArrayList<Videos> videoDataArrayList = new ArrayList<>();
    /**
     * Package-private and false by default, so a new card reads as not failed until
     * setFailed(true) is called.
     */
    boolean isFailed;

    public boolean isFailed() {
        return isFailed;
    }

    public void setFailed(boolean failed) {
        isFailed = failed;
    }


    public ArrayList<Videos> getVideoDataArrayList() {
        return videoDataArrayList;
    }

    public void setVideoDataArrayList(ArrayList<Videos> videoDataArrayList) {
        this.videoDataArrayList = videoDataArrayList;
    }

    @Override
    public int getDashboardItemType() {
        return DASHBOARD_ITEM_TYPE.POPULAR_VIDEOS;
    }

    @Override
    public int getDashBoardItemFlow() {
        return DASHBOARD_ITEM_FLOW.POPULAR_VIDEOS_FLOW;
    }
}
