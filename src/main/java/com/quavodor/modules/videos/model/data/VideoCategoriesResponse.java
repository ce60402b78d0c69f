package com.quavodor.modules.videos.model.data;

/**
 * Holds the categories of the video categories response, in server order.
 */
public class VideoCategoriesResponse {
    private VideoCategories[] videoCategories;

    public VideoCategories[] getVideoCategories() {
        return videoCategories;
    }

    public void setVideoCategories(VideoCategories[] videoCategories) {
        this.videoCategories = videoCategories;
    }
}
