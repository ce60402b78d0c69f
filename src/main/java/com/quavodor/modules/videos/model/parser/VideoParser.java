/*
 * Converts JSON response bodies from the video endpoints into AppData objects, picking the parsing
 * routine by request tag. Each routine first lets Utils.checkForFailure build the AppData. It then
 * attaches a payload only when that result succeeded and the body's "message" is exactly
 * "success". Videos and categories are filled field by field, so keys missing from the JSON leave
 * the matching fields unset.
 */
package com.quavodor.modules.videos.model.parser;

import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.dashboard.model.data.PopularVideosResponseData;
import com.quavodor.modules.videos.model.data.VideoCategories;
import com.quavodor.modules.videos.model.data.VideoCategoriesResponse;
import com.quavodor.modules.videos.model.data.Videos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoParser implements ApiParser {

	private int quesPos;

	public VideoParser() {
	}

	@Override
	public AppData parseApiResponse(String url, String response, String requestTag) throws JSONException {

		AppData responseData = null;

		// An unknown tag leaves responseData null, and null is what the caller receives.
		switch (requestTag) {
			case "POPULAR_VIDEOS": {
				responseData = parsePopularVideos(response);
				break;
			}
			case "VIDEO_CATEGORIES": {
				responseData = parseVideoCategories(response);
				break;
			}
			case "VIDEO_DETAILS_BY_ID": {
				responseData = parseVideoById(response);
				break;
			}
			// Category pages share the popular-video format, including the isLastPage flag, so the
			// same routine serves both tags.
			case "VIDEO_BY_CATEGORY_ID": {
				responseData = parsePopularVideos(response);
				break;
			}
		}

		return responseData;
	}

	/**
	 * Expects "responseData" to be an object holding a "videos" array and an "isLastPage" boolean.
	 * The result carries a PopularVideosResponseData only when "videos" is present, and a missing
	 * "isLastPage" makes getBoolean throw JSONException.
	 */
	private AppData parsePopularVideos(String response) throws JSONException {

		AppData responseData = new AppData();
		// The body is parsed before checkForFailure runs, so text that is not a JSON object throws
		// JSONException here.
		JSONObject jsonResponse = new JSONObject(response);
		responseData = Utils.checkForFailure(response);

		if (responseData.isSucceeded() && jsonResponse.has("message") && jsonResponse.getString("message").equals("success")) {

			if (jsonResponse.has("responseData")) {
				// The outer object is replaced by its "responseData" object, so the lookups below
				// read from the inner object.
				jsonResponse = jsonResponse.getJSONObject("responseData");

				if (jsonResponse.has("videos")) {
					JSONArray videoArray = jsonResponse.getJSONArray("videos");

					// The array is sized to the JSON array so positions match: element 3 of
					// "videos" ends up at videos[3].
					Videos[] videos = new Videos[videoArray.length()];
					PopularVideosResponseData popularVideosResponseData = new PopularVideosResponseData();

					for (int index = 0; index < videoArray.length(); index++) {

						JSONObject videoJson = (JSONObject) videoArray.get(index);
						Videos video = new Videos();

						if (videoJson.has("id")) {
							// The id is read as a number and stored as text, for example 42
							// becomes "42". org.json getInt also accepts a numeric string but
							// throws for any other value.
							video.setId(String.valueOf(videoJson.getInt("id")));
						}
						if (videoJson.has("videoId")) {
							video.setVideoId(videoJson.getString("videoId"));
						}
						if (videoJson.has("title")) {
							video.setTitle(videoJson.getString("title"));
						}
						if (videoJson.has("description")) {
							video.setDescription(videoJson.getString("description"));
						}
						if (videoJson.has("thumbnail")) {
							video.setThumbnail(videoJson.getString("thumbnail"));
						}
						if (videoJson.has("url")) {
							video.setUrl(videoJson.getString("url"));
						}
						if (videoJson.has("views")) {
							// getString coerces numbers, so a views count of 120 is stored as
							// "120".
							video.setViews(videoJson.getString("views"));
						}
						if (videoJson.has("likes")) {
							video.setLikes(videoJson.getString("likes"));
						}
						if (videoJson.has("categoryId")) {
							video.setCategoryId(videoJson.getString("categoryId"));
						}

						videos[index] = video;
					}

					popularVideosResponseData.setLastPage(jsonResponse.getBoolean("isLastPage"));
					popularVideosResponseData.setVideos(videos);

					responseData.setData(popularVideosResponseData);
				}
			}
		}
		return responseData;
	}

	/**
	 * Here "responseData" is a single video object rather than a list, and the result's data is
	 * one Videos.
	 */
	private AppData parseVideoById(String response) throws JSONException {

		AppData responseData = new AppData();
		JSONObject jsonResponse = new JSONObject(response);
		responseData = Utils.checkForFailure(response);

		if (responseData.isSucceeded() && jsonResponse.has("message") && jsonResponse.getString("message").equals("success")) {

			if (jsonResponse.has("responseData")) {
				jsonResponse = jsonResponse.getJSONObject("responseData");

				Videos video = new Videos();

				if (jsonResponse.has("id")) {
					video.setId(String.valueOf(jsonResponse.getInt("id")));
				}
				if (jsonResponse.has("videoId")) {
					video.setVideoId(jsonResponse.getString("videoId"));
				}
				if (jsonResponse.has("title")) {
					video.setTitle(jsonResponse.getString("title"));
				}
				if (jsonResponse.has("description")) {
					video.setDescription(jsonResponse.getString("description"));
				}
				if (jsonResponse.has("thumbnail")) {
					video.setThumbnail(jsonResponse.getString("thumbnail"));
				}
				if (jsonResponse.has("url")) {
					video.setUrl(jsonResponse.getString("url"));
				}
				if (jsonResponse.has("views")) {
					video.setViews(jsonResponse.getString("views"));
				}
				if (jsonResponse.has("likes")) {
					video.setLikes(jsonResponse.getString("likes"));
				}
				if (jsonResponse.has("categoryId")) {
					video.setCategoryId(jsonResponse.getString("categoryId"));
				}

				responseData.setData(video);
			}
		}
		return responseData;
	}

	/**
	 * Here "responseData" is itself an array of categories. Each category keeps only its numeric
	 * id, stored as text, and its title.
	 */
	private AppData parseVideoCategories(String response) throws JSONException {

		AppData responseData = new AppData();
		JSONObject jsonResponse = new JSONObject(response);
		responseData = Utils.checkForFailure(response);

		if (responseData.isSucceeded() && jsonResponse.has("message") && jsonResponse.getString("message").equals("success")) {

			if (jsonResponse.has("responseData")) {
				// getJSONArray throws JSONException if "responseData" is an object instead of an
				// array.
				JSONArray jsonArray = jsonResponse.getJSONArray("responseData");
				VideoCategoriesResponse videoCategoriesResponse = new VideoCategoriesResponse();
				VideoCategories[] videoCategories = new VideoCategories[jsonArray.length()];

				for (int i=0; i<jsonArray.length(); i++) {
					VideoCategories videoCategory = new VideoCategories();
					JSONObject videoCategoryJson = (JSONObject) jsonArray.get(i);

					if (videoCategoryJson.has("id")) {
						videoCategory.setId(String.valueOf(videoCategoryJson.getInt("id")));
					}
					if (videoCategoryJson.has("title")) {
						videoCategory.setTitle(videoCategoryJson.getString("title"));
					}
					videoCategories[i] = videoCategory;
				}

				videoCategoriesResponse.setVideoCategories(videoCategories);
				responseData.setData(videoCategoriesResponse);
			}
		}
		return responseData;
	}
}
