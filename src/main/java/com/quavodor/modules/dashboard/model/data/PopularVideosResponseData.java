/*
 * Holds one page of popular-videos results: the last-page and first-page flags, total pages and
 * total videos, and the video array. isLastPage is a boolean while isFirstPage and both totals are
 * kept as strings, so callers must parse those themselves.
 */
package com.quavodor.modules.dashboard.model.data;

import com.quavodor.modules.videos.model.data.Videos;

public class PopularVideosResponseData {

    private boolean isLastPage;

    private String totalPages;

    private String totalVideos;

    /**
     * Null until setVideos is called; nothing here guards against a null array.
     */
    private Videos[] videos;

    private String isFirstPage;

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public String getTotalVideos() {
        return totalVideos;
    }

    public void setTotalVideos(String totalVideos) {
        this.totalVideos = totalVideos;
    }

    public Videos[] getVideos() {
        return videos;
    }

    public void setVideos(Videos[] videos) {
        this.videos = videos;
    }

    public String getIsFirstPage() {
        return isFirstPage;
    }

    public void setIsFirstPage(String isFirstPage) {
        this.isFirstPage = isFirstPage;
    }

    @Override
    public String toString() {
        // The array field is concatenated directly, so the videos appear as the array's identity
        // string rather than as its elements.
        return "ClassPojo [isLastPage = " + isLastPage + ", totalPages = " + totalPages + ", totalVideos = " + totalVideos + ", videos = " + videos + ", isFirstPage = " + isFirstPage + "]";
    }
}
