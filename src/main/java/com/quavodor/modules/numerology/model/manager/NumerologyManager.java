/*
 * Builds requests for the numerology endpoints, each on the path CommonConstants.MN_DOMAIN_NAME
 * plus a fixed route and handed to the Manager base class with the caller's request tag. There are
 * three shapes of call. Most calls take only a tag and go through getData with no body. Some add a
 * caller value to the path. The rest build a JSONObject body with the putXInJSONObject helpers and
 * send it through postJSONRequest. No method returns a result or keeps state between calls, so the
 * request tag is how the answer is matched to its call later.
 */
package com.quavodor.modules.numerology.model.manager;

import com.j256.ormlite.dao.Dao;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.manager.Manager;
import com.quavodor.application.model.parser.ApiParser;

import java.util.HashMap;

import org.json.JSONObject;

public class NumerologyManager extends Manager {

	/**
	 * Each constructor only forwards its arguments to Manager, so what a later request can rely on
	 * depends on which form the caller chose.
	 */
	public NumerologyManager(ApiParser apiParser,
			OnAPIResponseListener onApiResponseListener) {
		super(apiParser, onApiResponseListener);
	}

	public NumerologyManager() {
		super();
	}

	public NumerologyManager(Dao updateDbDao) {
		super(updateDbDao);
	}

	/**
	 * Builds a one-entry map whose Authorization value is the login token of the profile held by
	 * the application singleton; profile data must be present there, or getProfileData() returns
	 * nothing to read the token from.
	 */
	private HashMap<String, String> getHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", QuavodorApplication.getInstance()
				.getProfileData().getLoginToken());
		return headers;
	}

	/**
	 * Sends the partner's full name under completeName, the date of birth under dob and the
	 * numeric id under id; the date string goes as given, with no format check here.
	 */
	public void getRelationshipWithLifePartner(String name, String dob, int id, String requestTag) {
		String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/compatibilitywith/lifepartner";
		JSONObject postData = new JSONObject();
		putStringInJSONObject(postData, "completeName", name);
		putStringInJSONObject(postData, "dob", dob);
		putIntInJSONObject(postData, "id", id);
		postJSONRequest(url, null, postData, requestTag);
	}
	
	/**
	 * Same body keys as the life partner call, so the server tells the two apart only by the path.
	 */
	public void getRelationshipWithChild(String name, String dob, int id, String requestTag) {
		String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/compatibilitywith/child";
		JSONObject postData = new JSONObject();
		putStringInJSONObject(postData, "completeName", name);
		putStringInJSONObject(postData, "dob", dob);
		putIntInJSONObject(postData, "id", id);
		postJSONRequest(url, null, postData, requestTag);
	}
	
	/**
	 * Unlike the other compatibility calls this one is a GET with no body, so it sends no name or
	 * date of its own.
	 */
	public void getRelationshipWithDOB(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/compatibilitywith/dob";
		getData(apiUrl, null, requestTag);
	}
	
	/**
	 * The company, brand and city-or-country calls all send a single name key and differ only in
	 * the path.
	 */
	public void getCompatibilityWithCompanyName(String name, String requestTag) {
		String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/compatibilitywith/company";
		JSONObject postData = new JSONObject();
		putStringInJSONObject(postData, "name", name);
		postJSONRequest(url, null, postData, requestTag);
	}
	
	/**
	 * The name argument is stored under houseNo, not under a name key, and isTemp goes under temp
	 * as a JSON boolean.
	 */
	public void getCompatibilityWithResidentialAddress(String name, boolean isTemp, String requestTag) {
		String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/compatibilitywith/residentialaddress";
		JSONObject postData = new JSONObject();
		putStringInJSONObject(postData, "houseNo", name);
		putBooleanInJSONObject(postData, "temp", isTemp);
		postJSONRequest(url, null, postData, requestTag);
	}
	
	/**
	 * Same three keys as the child call but a different path, childwithdob.
	 */
	public void getRelationshipWithChildNameDOB(String name, String dob, int id, String requestTag) {
		String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/compatibilitywith/childwithdob";
		JSONObject postData = new JSONObject();
		putStringInJSONObject(postData, "completeName", name);
		putStringInJSONObject(postData, "dob", dob);
		putIntInJSONObject(postData, "id", id);
		postJSONRequest(url, null, postData, requestTag);
	}
	
	public void getKnowAboutYourself(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/user/knowaboutyourself";
		getData(apiUrl, null, requestTag);
	}

	/**
	 * Same as getKnowAboutYourself except for the path suffix _without_dob.
	 */
	public void getKnowAboutYourselfWithoutDob(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/user/knowaboutyourself_without_dob";
		getData(apiUrl, null, requestTag);
	}

	public void getBestYearsOfInvestment(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/user/getbesttimeforinvestment";
		getData(apiUrl, null, requestTag);
	}
	
	public void getColourOfCloth(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/user/getcolorofclothes";
		getData(apiUrl, null, requestTag);
	}
	
	public void getColourOfFruit(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/user/getluckyfruits";
		getData(apiUrl, null, requestTag);
	}

	public void getLuckyGemstone(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/user/luckygemstone";
		getData(apiUrl, null, requestTag);
	}
	
	public void getKarmicDebt(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/karmicdebt/numbers";
		getData(apiUrl, null, requestTag);
	}
	
	public void getMostFavourableAlphabet(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/user/getmostfavourablealphabet";
		getData(apiUrl, null, requestTag);
	}
	
	public void getLuckyZoneInCity(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/user/getluckyzone";
		getData(apiUrl, null, requestTag);
	}
	
	/**
	 * Shares its path with getLuckyZoneInCity but is a POST carrying a city key, so only the HTTP
	 * method and body set the two apart.
	 */
	public void compatibilityWithLuckyZoneInCity(String cityName, String requestTag) {
		String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/user/getluckyzone";
		JSONObject postData = new JSONObject();
		putStringInJSONObject(postData, "city", cityName);
		postJSONRequest(url, null, postData, requestTag);
	}
	
	public void loShuGrid(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/missingnumber/loshugrid";
		getData(apiUrl, null, requestTag);
	}
	
	public void vedicNumerology(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/missingnumber/vedic";
		getData(apiUrl, null, requestTag);
	}
	
	public void dailyPrediction(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/prediction/daily";
		getData(apiUrl, null, requestTag);
	}
	
	public void monthlyPrediction(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/prediction/monthly";
		getData(apiUrl, null, requestTag);
	}
	
	/**
	 * Year and month are appended as plain ints with no padding, so month 3 gives the segment 3,
	 * not 03.
	 */
	public void personalMonthlyPrediction(String requestTag, int year, int month) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/prediction/personal_month/" + year+ "/"+ month;
		getData(apiUrl, null, requestTag);
	}
	
	public void yearlyPrediction(String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/prediction/yearly";
		getData(apiUrl, null, requestTag);
	}
	
	/**
	 * mNumber is concatenated into the path as is, so it must already be valid as a path segment;
	 * a slash in it would add a segment.
	 */
	public void compatibilityWithNumber(String requestTag, String mNumber) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/compatibilitywith/number/" + mNumber;
		getData(apiUrl, null, requestTag);
	}
	
	public void getCompatibilityWithBrand(String brandName, String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/compatibilitywith/brand";
		JSONObject postData = new JSONObject();
		putStringInJSONObject(postData, "name", brandName);
		postJSONRequest(apiUrl, null, postData, requestTag);
	}
	
	public void getCompatibilityWithCityOrCountry(String name, String requestTag) {
		String apiUrl = CommonConstants.MN_DOMAIN_NAME + "/numerology/compatibilitywith/name";
		JSONObject postData = new JSONObject();
		putStringInJSONObject(postData, "name", name);
		postJSONRequest(apiUrl, null, postData, requestTag);
	}
	
	/**
	 * As with compatibilityWithNumber, the vehicle number becomes part of the path without
	 * encoding.
	 */
	public void getCompatibilityWithVehicleNumber(String vehicleNumber, String requestTag){
		String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/compatibilitywith/vehicle/"+vehicleNumber;
		getData(url, null, requestTag);
	}
	
	/**
	 * The address goes in the body under email rather than in the path, so its characters need no
	 * path escaping.
	 */
	public void getCompatibilityWithEmail(String mailId, String requestTag){
		String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/compatibilitywith/email";
		JSONObject postData = new JSONObject();
		putStringInJSONObject(postData, "email", mailId);
		postJSONRequest(url, null, postData, requestTag);		
	}
	
	/**
	 * This body uses dateOfBirth where the compatibility calls use dob, and it fixes
	 * typeOfPlatform to ANDROID whatever the caller passes.
	 */
	public void numerologyCalculator(String name, String dob, String countryCode, String number, String requestTag){
		String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/calculator/calculate";
		JSONObject postData = new JSONObject();
		putStringInJSONObject(postData, "name", name);
		putStringInJSONObject(postData, "dateOfBirth", dob);
		putStringInJSONObject(postData, "countryCode", countryCode);
		putStringInJSONObject(postData, "mobileNumber", number);
		putStringInJSONObject(postData, "typeOfPlatform", "ANDROID"); 
		postJSONRequest(url, null, postData, requestTag);
	}
	
	/**
	 * Plain GET under the fcm route, carrying only the tag.
	 */
	public void getAppVersion(String requestTag){
		String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/fcm/app/version";
		getData(url, null, requestTag);
	}
}
