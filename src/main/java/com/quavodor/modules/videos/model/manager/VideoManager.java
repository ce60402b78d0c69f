/*
 * Builds the request URLs for the video endpoints and hands each one, with its request tag, to the
 * inherited getData. The tag chosen by the caller is what VideoParser and the listener given to
 * the constructor switch on to tell the responses apart.
 */
package com.quavodor.modules.videos.model.manager;

import com.j256.ormlite.dao.Dao;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.manager.Manager;
import com.quavodor.application.model.parser.ApiParser;

import java.util.HashMap;

public class VideoManager extends Manager {

    /**
     * Of the three constructors, only this one takes a parser and a listener, and the fragments
     * use it for every request.
     */
    public VideoManager(ApiParser apiParser, OnAPIResponseListener onApiResponseListener) {
        super(apiParser, onApiResponseListener);
    }

    public VideoManager() {
        super();
    }

    public VideoManager(Dao dao) {
        super(dao);
    }

    private HashMap<String, String> getHeaders(){
        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", QuavodorApplication.getInstance().getProfileData().getLoginToken());
        return header;
    }

    public void getPopularVideos(String requestTag) {
        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/video/popular";
        getData(url, null, requestTag);
    }

    public void getVideoCategories(String requestTag) {
        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/video/categories";
        getData(url, null, requestTag);
    }

    /**
     * The page number goes in the query string and the id is appended as given. For example,
     * category "7" and page 2 give "/numerology/video/category/7?page=2" after the domain.
     */
    public void getVideoByCategoryId(String requestTag, String categoryId, int page) {
        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/video/category/" + categoryId + "?page=" + page;
        getData(url, null, requestTag);
    }

    public void getVideoDetailById(String requestTag, String videoid) {
        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/video/videoDetail/" + videoid;
        getData(url, null, requestTag);
    }
}
