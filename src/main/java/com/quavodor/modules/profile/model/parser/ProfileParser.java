/*
 * Turns a raw API response into AppData for the profile screens. parseApiResponse picks a parser
 * by request tag and returns null for any tag other than UPDATE_PROFILE. parseProfileResponse
 * reduces the update reply to a marker string: "success" or empty.
 */
package com.quavodor.modules.profile.model.parser;

import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.application.utilities.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser implements ApiParser {

	@SuppressWarnings("unused")
	private int quesPos;

	@Override
	public AppData parseApiResponse(String sApiUrl, String sApiResponse, String requestTag) throws JSONException {
		AppData data = null;

		switch (requestTag) {
			case "UPDATE_PROFILE":
				data = parseProfileResponse(sApiResponse);
				break;
			default:
				break;
		}
		return data;
	}


	private AppData parseProfileResponse(String response)
			throws JSONException {

		AppData data = new AppData();
		// Parsing first means a body that is not JSON throws JSONException to the caller before
		// any success check runs.
		JSONObject jsonResponse = new JSONObject(response);

		// Get the values from the response and parse it to our local data object
		Object parsedObject = null;

		// Check for success of failure
		data = Utils.checkForFailure(response);
		// Success needs all three: the helper's verdict, a message key, and a message of exactly
		// "success". With "Success" or no message key the else branch runs.
		if (data.isSucceeded() && jsonResponse.has("message") && jsonResponse.getString("message").equals("success")) {
			parsedObject = "";
			// For example, {"message":"success","responseData":{}} gives the data "success", while
			// a success reply without responseData gives an empty string.
			if (jsonResponse.has("responseData")) {
					parsedObject = "success";
			}
		}
		else {
			data.setErrorCode(data.getErrorCode());
			data.setErrorMessage(data.getErrorMessage());
			parsedObject = "";
		}
		data.setData(parsedObject);
		return data;
	}
}
