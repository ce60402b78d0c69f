package com.quavodor.modules.videos.model.data;

/**
 * One video category: its id, used to page its videos, and the title shown on its tab.
 */
public class VideoCategories {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
