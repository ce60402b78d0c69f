/*
 * Plain bean for one row of the video lists. Every field is a String except itemType, and the
 * getters and setters only store and return values, with no checks or conversion. An adapter can
 * read itemType to choose a row layout, while the other fields are filled as far as that kind of
 * row needs them.
 */
package com.quavodor.modules.videos.model.data;

/**
 * One video of the catalogue, or a row made up by the screens: itemType 0 is a video, 1 a
 * category banner and 2 the player's description header.
 */
public class Videos {
    private String id;
    private String videoId;
    private String title;
    private String description;
    private String thumbnail;
    private String url;
    /**
     * views and likes are kept as text exactly as set; nothing here parses them, so any counting
     * or sorting must convert them first.
     */
    private String views;
    private String likes;
    private String categoryId;
    /**
     * An int field defaults to 0, so a row whose type is never set counts as a plain video; banner
     * and header rows must set 1 or 2 explicitly.
     */
    private int itemType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
