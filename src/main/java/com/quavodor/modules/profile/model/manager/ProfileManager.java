/*
 * Sends a user's profile to the update-profile endpoint. updateProfile copies each ProfileData
 * field into a JSON body under the server's key names and posts it through the Manager base class
 * under the caller's tag. The answer is read by ProfileParser, which handles only the tag
 * UPDATE_PROFILE, so callers that want a parsed result must pass that tag.
 */
package com.quavodor.modules.profile.model.manager;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.manager.Manager;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.profile.model.data.ProfileConstants;

import org.json.JSONObject;

public class ProfileManager extends Manager {

	/**
	 * The parser and listener form is the one whose results can be parsed and delivered; the other
	 * two forms pass nothing that handles a response.
	 */
	public ProfileManager(ApiParser apiParser,
                          OnAPIResponseListener onApiResponseListener) {
		super(apiParser, onApiResponseListener);
	}

	public ProfileManager() {
		super();
	}

	public ProfileManager(Dao updateDbDao) {
		super(updateDbDao);
	}

	/**
	 * Several body keys differ from the getter names: getFullName goes under name and
	 * getTimeOfBirth under tob. The values are sent as ProfileData returns them.
	 */
	public void updateProfile(ProfileData data, String requestTag) {
		String url = CommonConstants.MN_DOMAIN_NAME + ProfileConstants.UPDATE_PROFILE;
		
		JSONObject postData = new JSONObject();
		putStringInJSONObject(postData, "dateOfBirth", data.getDateOfBirth());
		putStringInJSONObject(postData, "emailId", data.getEmailId());
		putStringInJSONObject(postData, "name", data.getFullName());
		putStringInJSONObject(postData, "gender", data.getGender());
		putStringInJSONObject(postData, "mobileNumber", data.getMobileNumber());
		putStringInJSONObject(postData, "placeOfBirth", data.getPlaceOfBirth());
		putStringInJSONObject(postData, "popularName", data.getPopularName());
		putStringInJSONObject(postData, "tob", data.getTimeOfBirth());
		putStringInJSONObject(postData, "state", data.getState());
		putStringInJSONObject(postData, "country", data.getCountry());

		Log.e("aa", "aa-- json req - "+postData.toString());
		
		postJSONRequest(url, null, postData, requestTag);
	}
}
