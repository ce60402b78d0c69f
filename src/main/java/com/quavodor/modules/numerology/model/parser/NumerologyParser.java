/*
 * Turns JSON response bodies from the numerology and app-version requests into AppData results
 * that carry a typed payload. parseApiResponse picks one private parser by the request tag. Most
 * parsers build a JSONObject, take the AppData returned by Utils.checkForFailure, and count the
 * call as successful only when that result reports success and the top-level message is exactly
 * "success". On success they copy fields out of responseData into a model object, list, array or
 * string and attach it with setData. The class has no fields, so one instance can parse any
 * sequence of responses, but some parsers pass JSONException up to the caller while others catch
 * and log it and return whatever AppData they already hold.
 */
package com.quavodor.modules.numerology.model.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.dashboard.model.data.AppVersionResponse;
import com.quavodor.modules.numerology.model.data.BestInvestmentYearData;
import com.quavodor.modules.numerology.model.data.ColorData;
import com.quavodor.modules.numerology.model.data.FavouriteAlphabetData;
import com.quavodor.modules.numerology.model.data.GemstoneData;
import com.quavodor.modules.numerology.model.data.KarmicDebtData;
import com.quavodor.modules.numerology.model.data.LoShuResponseData;
import com.quavodor.modules.numerology.model.data.LuckyZoneData;
import com.quavodor.modules.numerology.model.data.MissingNumberEffectAndRemedies;
import com.quavodor.modules.numerology.model.data.NumerologyData;
import com.quavodor.modules.numerology.model.data.RepeatedNumberEffects;
import com.quavodor.modules.numerology.model.data.VedicNumeroResponseData;
import com.quavodor.modules.numerology.model.data.YourselfData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless ApiParser whose parsing all lives in private methods reached only through
 * parseApiResponse.
 */
public class NumerologyParser implements ApiParser {

	
	/**
	 * Dispatches on tag alone and never reads url. Tags are compared as exact strings, so case and
	 * spelling must match. An unknown tag falls through to return null, and a null tag makes the
	 * String switch throw NullPointerException.
	 */
	@Override
	public AppData parseApiResponse(String url, String response, String tag)
			throws JSONException {
		switch(tag){
		
		case "LO_SHU_GRID":
			return parseLoShuGridApiResponse(response);
			
		// The three prediction tags share one parser that reads responseData as an array of
		// strings.
		case  "YEARLY_PREDICTION" :
		case  "MONTHLY_PREDICTION":
		case  "DAILY_PREDICTION":
			return parsePredictionApiResponse(response);
			
		case "GET_COMPATIBILITY_WITH_DOB":
			return parseRelationshipWithDOB(response);
			
		case "GET_LUCKY_ZONE_IN_CITY":
			return parseLuckyZoneInCity(response);
			
		case "VEDIC_NUMERO":
			return parseVedicNumeroApiResponse(response);	
			
		case "GET_KARMIC_DEBT":
			return parseKarmicDebt(response);	
			
		case "GET_LUCKY_GEM_STONE":
			return parseLuckyGemstone(response);
			
		case "GET_COMPATIBILITY_WITH_RESIDENTIAL_ADDRESS":
			return parseCompatibilityWithResidentialAddress(response);
			
		case "GET_KNOW_ABOUT_YOURSELF":
			return parseKnowAboutYourself(response);
		
		case "GET_COMPATIBILITY_WITH_CHILD_NAME_DOB":
			return parseCompatibilityWithChildNameDOB(response);
			
		case "GET_MOST_FAVOURABLE_ALPHABET":
			return parseMostFavourableAlphabet(response);
			
		case "GET_COMPATIBILITY_WITH_MOBILE_NUMBER":
			return parseCompatibilityWithMobileApiResponse(response);
		
		case "GET_COMPATIBILITY_WITH_COMPANY_NAME":
			return parseCompatibilityWithCompanyName(response);
		
		case "GET_COMPATIBILITY_WITH_LIFE_PARTNER":
			return parseRelationshipWithLifePartner(response);
		
		case "GET_COMPATIBILITY_WITH_CHILD":
			return parseRelationshipWithChild(response);
		case "GET_COMPATIBILITY_WITH_VEHICLE_NUMBER":
			return parseCompatibilityWithVehicleNo(response);
		
		// Country and city tags share a parser that reads only
		// responseData.relationshipBetweenNameNo.
		case "GET_COMPATIBILITY_WITH_COUNTRY":
		case "GET_COMPATIBILITY_WITH_CITY":
			return parseCompatibilityWithCityOrCountry(response);
		
		case "GET_COMPATIBILITY_WITH_EMAIL":
			return parseCompatibilityWithEmail(response);
		
		case "GET_COMPATIBILITY_WITH_BRAND":
			return parseCompatibilityWithBrand(response);
		
		case "NUMEROLOGY_CALCULATOR":
			return parseNumerologyCalculator(response);
			
		// The whole body is mapped with Gson rather than read field by field.
		case "APP_VERSION":
			return parseAppVersion(response);
			
		case "GET_BEST_YEARS_OF_INVESTMENT":
			return parseBestYearsOfInvestment(response);
			
		case "GET_KNOW_ABOUT_YOURSELF_WITHOUT_DOB":
			return parseKnowAboutYourselfWithoutDob(response);
			
		case "GET_COLOUR_OF_CLOTH":
			return parseColourOfCloth(response);
			
		case "GET_COLOUR_OF_FRUIT":	
			return parseColourOfFruit(response);
		}
		
		// Callers receive null instead of an AppData for any tag without a case above.
		return null;
	}
	

	
	/**
	 * Reads three required strings from responseData into a NumerologyData. The JSONObject is
	 * built before checkForFailure runs, so a body that is not valid JSON throws to the caller
	 * before that check. The NumerologyData is attached even on failure or when responseData is
	 * absent, so callers get an empty object instead of null.
	 */
	private AppData parseRelationshipWithLifePartner(String response) throws JSONException {
		AppData appData = new AppData();
		NumerologyData numerologyData = new NumerologyData();
		JSONObject jsonObject =  new JSONObject(response);
		// The AppData from checkForFailure replaces the one made above and is the object returned,
		// so its success flag and error fields reach the caller.
		appData = Utils.checkForFailure(response);
		boolean success = false;
		// Success needs both checks: the checkForFailure result must report success and message
		// must equal "success" exactly, so "Success" or a missing message counts as failure. has()
		// is tested first because getString throws on a missing key.
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
	   	} else {
			appData.setErrorCode(appData.getErrorCode());
			appData.setErrorMessage(appData.getErrorMessage());
	   	}
	   	if (success) {
	   		// Each getString below throws JSONException if its key is missing, which aborts the
	   		// whole parse; the caller gets no partial result.
	   		if (jsonObject.has("responseData")) {
	   			JSONObject responseObject = jsonObject.getJSONObject("responseData");
	   			numerologyData.setRelationshipBetweenDestinyNumber(responseObject.getString("relationshipBetweenDestinyNumber"));
	   			numerologyData.setOverAllRating(responseObject.getString("overAllRating"));
	   			numerologyData.setRelationshipOfNameNumber(responseObject.getString("relationshipOfNameNumber"));
	   		}
	   	}
	   	appData.setData(numerologyData);
		return appData;
	}
	
	/**
	 * Same flow as the life-partner parser plus relationshipBetweenPsychicNumber; once
	 * responseData is present all four keys are required.
	 */
	private AppData parseRelationshipWithChild(String response) throws JSONException {
		AppData appData = new AppData();
		NumerologyData numerologyData = new NumerologyData();
		JSONObject jsonObject =  new JSONObject(response);
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
	   	} else {
			appData.setErrorCode(appData.getErrorCode());
			appData.setErrorMessage(appData.getErrorMessage());
	   	}
	   	if (success) {
	   		if (jsonObject.has("responseData")) {
	   			JSONObject responseObject = jsonObject.getJSONObject("responseData");
	   			numerologyData.setRelationshipBetweenDestinyNumber(responseObject.getString("relationshipBetweenDestinyNumber"));
	   			numerologyData.setOverAllRating(responseObject.getString("overAllRating"));
	   			numerologyData.setRelationshipBetweenPsychicNumber(responseObject.getString("relationshipBetweenPsychicNumber"));
	   			numerologyData.setRelationshipOfNameNumber(responseObject.getString("relationshipOfNameNumber"));
	   		}
	   	}
	   	appData.setData(numerologyData);
		return appData;
	}
	
	/**
	 * Reads compatibilityWithAddress and suggestedHouseNo as strings; both are required once
	 * responseData is present.
	 */
	private AppData parseCompatibilityWithResidentialAddress(String response) throws JSONException {
		AppData appData = new AppData();
		NumerologyData numerologyData = new NumerologyData();
		JSONObject jsonObject =  new JSONObject(response);
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
	   	} else {
			appData.setErrorCode(appData.getErrorCode());
			appData.setErrorMessage(appData.getErrorMessage());
	   	}
	   	if (success) {
	   		if (jsonObject.has("responseData")) {
	   			JSONObject responseObject = jsonObject.getJSONObject("responseData");
	   			numerologyData.setCompatibilityWithAddress(responseObject.getString("compatibilityWithAddress"));
	   			numerologyData.setSuggestedHouseNo(responseObject.getString("suggestedHouseNo"));
	   		}
	   	}
	   	appData.setData(numerologyData);
		return appData;
	}
	
	
	/**
	 * Reads five required strings from responseData. suggestedNameNos and suggestedNameNo are
	 * separate keys feeding separate setters, so both must be present.
	 */
	private AppData parseRelationshipWithDOB(String response) throws JSONException {
			AppData appData = new AppData();
			NumerologyData numerologyData = new NumerologyData();
			JSONObject jsonObject =  new JSONObject(response);
			appData = Utils.checkForFailure(response);
			boolean success = false;
			if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
				success = true;
		   	} else {
				appData.setErrorCode(appData.getErrorCode());
				appData.setErrorMessage(appData.getErrorMessage());
		   	}
		   	if (success) {
		   		if (jsonObject.has("responseData")) {
		   			JSONObject responseObject = jsonObject.getJSONObject("responseData");
		   			numerologyData.setRelationshipBetweenPsychicAndNameNo(responseObject.getString("relationshipBetweenPsychicAndNameNo"));
		   			numerologyData.setRelationshipBetweenDestinyAndNameNo(responseObject.getString("relationshipBetweenDestinyAndNameNo"));
		   			numerologyData.setSuggestedNameNos(responseObject.getString("suggestedNameNos"));
		   			numerologyData.setSuggestedNameChars(responseObject.getString("suggestedNameChars"));
		   			numerologyData.setSuggestedNameNo(responseObject.getString("suggestedNameNo"));
		   		}
		   	}
		   	appData.setData(numerologyData);
			return appData;
		}

	
	/**
	 * Reads the two name-number relationship strings; a missing one throws to the caller.
	 */
	private AppData parseCompatibilityWithCompanyName(String response) throws JSONException {
		AppData appData = new AppData();
		NumerologyData numerologyData = new NumerologyData();
		JSONObject jsonObject =  new JSONObject(response);
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
	   	} else {
			appData.setErrorCode(appData.getErrorCode());
			appData.setErrorMessage(appData.getErrorMessage());
	   	}
	   	if (success) {
	   		if (jsonObject.has("responseData")) {
	   			JSONObject responseObject = jsonObject.getJSONObject("responseData");
	   			numerologyData.setRelationshipBetweenNameNumber(responseObject.getString("relationshipBetweenNameNumber"));
	   			numerologyData.setRelationshipBetweenPsychicAndNameNumber(responseObject.getString("relationshipBetweenPsychicAndNameNumber"));
	   		}
	   	}
	   	appData.setData(numerologyData);
		return appData;
	}
	

	
	
	/**
	 * Reads six required strings. The key relationshipBetweenDestinyNoAndNameNo differs from
	 * relationshipBetweenDestinyAndNameNo read by parseRelationshipWithDOB, and each goes to its
	 * own setter.
	 */
	private AppData parseCompatibilityWithChildNameDOB(String response) throws JSONException {
			AppData appData = new AppData();
			NumerologyData numerologyData = new NumerologyData();
			JSONObject jsonObject =  new JSONObject(response);
			appData = Utils.checkForFailure(response);
			boolean success = false;
			if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
				success = true;
		   	} else {
				appData.setErrorCode(appData.getErrorCode());
				appData.setErrorMessage(appData.getErrorMessage());
		   	}
		   	if (success) {
		   		if (jsonObject.has("responseData")) {
		   			JSONObject responseObject = jsonObject.getJSONObject("responseData");
		   			numerologyData.setRelationshipBetweenPsychicAndDestinyNo(responseObject.getString("relationshipBetweenPsychicAndDestinyNo"));
		   			numerologyData.setRelationshipBetweenPsychicAndNameNo(responseObject.getString("relationshipBetweenPsychicAndNameNo"));
		   			numerologyData.setRelationshipBetweenDestinyNoAndNameNo(responseObject.getString("relationshipBetweenDestinyNoAndNameNo"));
		   			numerologyData.setOverAllRating(responseObject.getString("overAllRating"));
		   			numerologyData.setSuggestedNameNumbers(responseObject.getString("suggestedNameNumbers"));
		   			numerologyData.setSuggestedNameChars(responseObject.getString("suggestedNameChars"));
		   	}
		   	}
		   	appData.setData(numerologyData);
			return appData;
		}
	
	
	/**
	 * Fills a YourselfData from responseData. Twelve string keys are required and throw if
	 * missing. characteristics and luckyYears are optional arrays whose setters are skipped when
	 * the key is absent, leaving those fields at whatever a new YourselfData holds.
	 */
	private AppData parseKnowAboutYourself(String response) throws JSONException {
		AppData appData = new AppData();
		YourselfData yourselfData = new YourselfData();
		JSONObject jsonObject =  new JSONObject(response);
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
		} else {
				appData.setErrorCode(appData.getErrorCode());
				appData.setErrorMessage(appData.getErrorMessage());
		}
		if (success) {
			if (jsonObject.has("responseData")) {
				JSONObject object = jsonObject.getJSONObject("responseData");
				yourselfData.setPsychicNo(object.getString("psychicNo"));
				yourselfData.setDestinyNo(object.getString("destinyNo"));
				yourselfData.setNameNo(object.getString("nameNo"));
				yourselfData.setRulingPlanet(object.getString("rulingPlanet"));
				yourselfData.setLuckyDay(object.getString("luckyDay"));
				yourselfData.setLuckyColor(object.getString("luckyColor"));
				if(object.has("characteristics")){
					JSONArray charcterArr=object.getJSONArray("characteristics");
					ArrayList<String> characters=new ArrayList<String>();
					// Array order is kept: element i becomes list index i, so a two-element array
					// gives a two-item list in the same order.
					for(int i=0;i<charcterArr.length();i++){
						characters.add(charcterArr.getString(i));
					}
					yourselfData.setCharacteristics(characters);
				}
				yourselfData.setDateBestOption(object.getString("dateBestOption"));
				yourselfData.setDateSecondBestOption(object.getString("dateSecondBestOption"));
				yourselfData.setDateToBeAvoided(object.getString("dateToBeAvoided"));
				yourselfData.setRelationBetweenPsychicNoAndDestinyNo(object.getString("relationBetweenPsychicNoAndDestinyNo"));
				yourselfData.setPsychicNoDefinition(object.getString("psychicNoDefinition"));
				yourselfData.setDestinyNoDefinition(object.getString("destinyNoDefinition"));
				
				if(object.has("luckyYears")){
					JSONArray luckyYearsArr=object.getJSONArray("luckyYears");
					ArrayList<String> luckyYears=new ArrayList<String>();
					for(int i=0;i<luckyYearsArr.length();i++){
						luckyYears.add(luckyYearsArr.getString(i));
					}
					yourselfData.setLuckyYears(luckyYears);
				}
			}
		}
			appData.setData(yourselfData);
		return appData;
	}
	
	
	/**
	 * Here responseData must be a JSON array; getJSONArray throws if it is an object or a string.
	 * Each element is read with getString, and the payload is an empty list, not null, on failure.
	 */
	private AppData parseKnowAboutYourselfWithoutDob(String response) throws JSONException {
		AppData appData = new AppData();
		List<String> yourselfData = new ArrayList<String>();
		JSONObject jsonObject =  new JSONObject(response);
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
		} else {
				appData.setErrorCode(appData.getErrorCode());
				appData.setErrorMessage(appData.getErrorMessage());
		}
		if (success) {
			if (jsonObject.has("responseData")) {
				JSONArray jsonArray = jsonObject.getJSONArray("responseData") ;
				if(jsonArray!=null && jsonArray.length()>0){
					for(int i=0;i<jsonArray.length();i++){
						yourselfData.add(jsonArray.getString(i));
					}
				}
			}
		}
			appData.setData(yourselfData);
		return appData;
	}
	
	/**
	 * Expects responseData.bestYearForInvestment as an array and wraps each element in its own
	 * BestInvestmentYearData, so a two-element array yields two entries in the same order. If
	 * either key is absent the list stays empty.
	 */
	private AppData parseBestYearsOfInvestment(String response) throws JSONException {
		AppData appData = new AppData();
		List<BestInvestmentYearData> yearDatas = new ArrayList<BestInvestmentYearData>();
		JSONObject jsonObject =  new JSONObject(response);
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
		} else {
				appData.setErrorCode(appData.getErrorCode());
				appData.setErrorMessage(appData.getErrorMessage());
		}
		if (success) {
			if (jsonObject.has("responseData")) {
				JSONObject objet = jsonObject.getJSONObject("responseData");
				if(objet.has("bestYearForInvestment")){
					JSONArray jsonArray = objet .getJSONArray("bestYearForInvestment") ;
					if(jsonArray.length()>0){
						for(int i=0;i<jsonArray.length();i++){
							BestInvestmentYearData yearData = new BestInvestmentYearData();
							yearData.setYear(jsonArray.getString(i));
							yearDatas.add(yearData);
						}
					}
				}
			}
		}
		appData.setData(yearDatas);
		return appData;
	}
	
	
	/**
	 * Expects responseData.clothColors as an array of objects, each needing day and color, and
	 * makes one ColorData per object in array order.
	 */
	private AppData parseColourOfCloth(String response) throws JSONException {
		AppData appData = new AppData();
		List<ColorData> colorDatas = new ArrayList<ColorData>();
		JSONObject jsonObject =  new JSONObject(response);
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
		} else {
				appData.setErrorCode(appData.getErrorCode());
				appData.setErrorMessage(appData.getErrorMessage());
		}
		if (success) {
			if (jsonObject.has("responseData")) {
				JSONObject objet = jsonObject.getJSONObject("responseData");
				if(objet.has("clothColors")){
					JSONArray jsonArray = objet .getJSONArray("clothColors") ;
					if(jsonArray.length()>0){
						for(int i=0;i<jsonArray.length();i++){
							JSONObject object = jsonArray.getJSONObject(i);
							ColorData colorData = new ColorData();
							colorData.setDay(object.getString("day"));
							// The JSON key is spelled color while the setter is setColour.
							colorData.setColour(object.getString("color"));
							colorDatas.add(colorData);
						}
					}
				}
			}
		}
		appData.setData(colorDatas);
		return appData;
	}
	
	
	
	/**
	 * Unlike the cloth parser, responseData itself is the array here. Each entry needs day, color,
	 * fruits and vegetables, and a missing one throws and loses the whole result.
	 */
	private AppData parseColourOfFruit(String response) throws JSONException {
		AppData appData = new AppData();
		List<ColorData> colorDatas = new ArrayList<ColorData>();
		JSONObject jsonObject =  new JSONObject(response);
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
		} else {
				appData.setErrorCode(appData.getErrorCode());
				appData.setErrorMessage(appData.getErrorMessage());
		}
		if (success) {
			if (jsonObject.has("responseData")) {
				JSONArray jsonArray= jsonObject.getJSONArray("responseData");
				if(jsonArray.length()>0){
					for(int i=0;i<jsonArray.length();i++){
						JSONObject objet = jsonArray.getJSONObject(i);
						ColorData colorData = new ColorData();
						colorData.setDay(objet.getString("day"));
						colorData.setColour(objet.getString("color"));
						// fruits and vegetables are copied into separate lists, each keeping its
						// array order.
						JSONArray fruitsArr = objet.getJSONArray("fruits");
						if(fruitsArr!=null){
							ArrayList<String> finalFruits = new ArrayList<String>();
							for(int j=0;j<fruitsArr.length();j++){
								finalFruits.add(fruitsArr.getString(j));
							}
							colorData.setFruitList(finalFruits);
						}
						
						JSONArray vegetableArr = objet.getJSONArray("vegetables");
						if(vegetableArr!=null){
							ArrayList<String> finalVegetables = new ArrayList<String>();
							for(int j=0;j<vegetableArr.length();j++){
								finalVegetables.add(vegetableArr.getString(j));
							}
							colorData.setVegetableList(finalVegetables);
						}
						colorDatas.add(colorData);
					}
				}
			}
		}
		appData.setData(colorDatas);
		return appData;
	}
	
	
	
	
	/**
	 * All seven gemstone keys are required strings; any missing key throws to the caller.
	 */
	private AppData parseLuckyGemstone(String response) throws JSONException {
		AppData appData = new AppData();
		GemstoneData gemstoneData = new GemstoneData();
		JSONObject jsonObject =  new JSONObject(response);
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
		} else {
				appData.setErrorCode(appData.getErrorCode());
				appData.setErrorMessage(appData.getErrorMessage());
		}
		if (success) {
			if (jsonObject.has("responseData")) {
				JSONObject object = jsonObject.getJSONObject("responseData");
				gemstoneData.setGemstone(object.getString("gemstone"));
				gemstoneData.setWeight(object.getString("weight"));
				gemstoneData.setDayForWearing(object.getString("dayForWearing"));
				gemstoneData.setTimeForWearing(object.getString("timeForWearing"));
				gemstoneData.setWearingFinger(object.getString("wearingFinger"));
				gemstoneData.setProcedure(object.getString("procedure"));
				gemstoneData.setMetalToBeUsed(object.getString("metalToBeUsed"));
		   }
		}
			appData.setData(gemstoneData);
		return appData;
	}
	
	
	
	/**
	 * Reads the required history string and the required karmicDebtDatas array. Each array entry
	 * feeds two parallel lists, so index i of applicableKarmicDebtList and descriptionList
	 * describe the same entry and must be read by matching index.
	 */
	private AppData parseKarmicDebt(String response) throws JSONException {
		AppData appData = new AppData();
		KarmicDebtData karmicDebtData = new KarmicDebtData();
		JSONObject jsonObject =  new JSONObject(response);
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
		} else {
				appData.setErrorCode(appData.getErrorCode());
				appData.setErrorMessage(appData.getErrorMessage());
		}
		if (success) {
			if (jsonObject.has("responseData")) {
				JSONObject object = jsonObject.getJSONObject("responseData");
				karmicDebtData.setHistory(object.getString("history"));
				JSONArray jsonArr = object.getJSONArray("karmicDebtDatas");
				if(jsonArr!=null){
					ArrayList<String> applicableKarmicDebtList = new ArrayList<String>();
					ArrayList<String> descriptionList = new ArrayList<String>();
					// Both lists get one add per entry, so their lengths match. An entry missing
					// either key throws before either list is stored.
					for(int i=0;i<jsonArr.length();i++){
						JSONObject applicableDebt = jsonArr.getJSONObject(i);
						applicableKarmicDebtList.add(applicableDebt.getString("applicableKarmicDebt"));
						descriptionList.add(applicableDebt.getString("description"));
					}
					karmicDebtData.setApplicableKarmicDebtList(applicableKarmicDebtList);
					karmicDebtData.setDescriptionList(descriptionList);
				}
			}
		}
			appData.setData(karmicDebtData);
		return appData;
	}
	
	
	
	
	/**
	 * responseData is an array of strings, each wrapped in a FavouriteAlphabetData in array order.
	 */
	private AppData parseMostFavourableAlphabet(String response) throws JSONException {
		AppData appData = new AppData();
		List<FavouriteAlphabetData> alphabetData = new ArrayList<FavouriteAlphabetData>();
		JSONObject jsonObject =  new JSONObject(response);
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
		} else {
				appData.setErrorCode(appData.getErrorCode());
				appData.setErrorMessage(appData.getErrorMessage());
		}
		if (success) {
			if (jsonObject.has("responseData")) {
				JSONArray array = jsonObject.getJSONArray("responseData");
				if(array!=null){
					for(int i=0;i<array.length();i++){
						FavouriteAlphabetData data = new FavouriteAlphabetData();
						data.setAlphabet(array.getString(i));
						alphabetData .add(data);
					}
				}
			}
		}
			appData.setData(alphabetData);
		return appData;
	}
	
	
	
	
	
	/**
	 * Reads responseData.luckyZone as an array of strings, one LuckyZoneData each. Both levels are
	 * optional, and without them the list stays empty.
	 */
	private AppData parseLuckyZoneInCity(String response) throws JSONException {
		AppData appData = new AppData();
		List<LuckyZoneData> luckyZoneDatas = new ArrayList<LuckyZoneData>();
		JSONObject jsonObject =  new JSONObject(response);
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
		} else {
				appData.setErrorCode(appData.getErrorCode());
				appData.setErrorMessage(appData.getErrorMessage());
		}
		if (success) {
			if (jsonObject.has("responseData")) {
				JSONObject objet = jsonObject.getJSONObject("responseData");
				if(objet.has("luckyZone")){
					JSONArray jsonArray = objet .getJSONArray("luckyZone") ;
					if(jsonArray.length()>0){
						for(int i=0;i<jsonArray.length();i++){
							LuckyZoneData zoneData = new LuckyZoneData();
							zoneData.setZone(jsonArray.getString(i));
							luckyZoneDatas.add(zoneData);
						}
					}
				}
			}
		}
			appData.setData(luckyZoneDatas);
		return appData;
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Builds a LoShuResponseData from responseData: a 3x3 grid of strings, optional
	 * repeated-number and missing-number effect arrays, and an optional introduction. There is no
	 * else branch, so on failure the checkForFailure result is returned as is. responseData is
	 * read without a has() check, so a successful response lacking it throws.
	 */
	private AppData parseLoShuGridApiResponse(String response) throws JSONException {
		// Fixed at 3x3. Cells the response does not fill stay null, and a row or column index
		// beyond 2 throws ArrayIndexOutOfBoundsException, which is unchecked and not a
		// JSONException.
		String[][] luShoGrid = new String[3][3];
		AppData appData = new AppData();
		LoShuResponseData loShuResponseData = new LoShuResponseData();
		JSONObject jsonObject =  new JSONObject(response);
		
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
	   	} 
		if (success) {
			
			JSONObject objet = jsonObject.getJSONObject("responseData");
			if(objet.has("luShoGrid")){
				JSONArray jsonArray = objet .getJSONArray("luShoGrid") ;
				// copy the nested rows into the 3x3 grid
				for(int i=0; i < jsonArray.length(); i++) {
				     // Each row must itself be an array, otherwise the cast throws
				     // ClassCastException.
				     JSONArray innerArray = (JSONArray)jsonArray.get(i);

				     for(int j = 0; j < innerArray.length(); j++) {
				             // String.valueOf turns numbers into text, so row [4,9,2] gives cells
				             // "4", "9" and "2"; a JSON null becomes the text "null".
				             luShoGrid[i][j] = String.valueOf(innerArray.get(j));
				     }  
				}
			
			}
			// Stays null when the key is absent but becomes a zero-length array when the key holds
			// an empty array, so callers must handle both.
			RepeatedNumberEffects[] repeatedNumberEffectsArr=null;
			if(objet.has("repeatedNumberEffects")){
				JSONArray jsonArray = objet .getJSONArray("repeatedNumberEffects") ;
					repeatedNumberEffectsArr = new RepeatedNumberEffects[jsonArray.length()];
					for(int i=0; i < jsonArray.length(); i++) {
					     RepeatedNumberEffects repeatedNumberEffects = new RepeatedNumberEffects();
					     // Every element must be a JSON object or the cast throws.
					     JSONObject entry = (JSONObject)jsonArray.get(i);
					     // Each sub-field is optional per entry, and a missing one leaves that
					     // field unset instead of failing. For example
					     // {"repeatedNumber":1,"frequency":2} gives "1" and "2" with effects left
					     // unset.
					     if(entry.has("repeatedNumber"))
					     repeatedNumberEffects.setRepeatedNumber(String.valueOf(entry.get("repeatedNumber")));
					     if(entry.has("effects")){
					    	 JSONArray effectArr = entry.getJSONArray("effects");
					    	 String[] effects = new String[effectArr.length()];
					    	 for( int j=0; j<effectArr.length();j++){
					    		 effects[j]=effectArr.getString(j);
					    	 }
					    	 repeatedNumberEffects.setEffects(effects);
					     }
					     if(entry.has("frequency"))
						 repeatedNumberEffects.setFrequency(String.valueOf(entry.get("frequency")));
					     repeatedNumberEffectsArr[i] = repeatedNumberEffects;
					}
			}
			
			// Same null-versus-empty rule as the repeated-number array.
			MissingNumberEffectAndRemedies[] missingNumberEffectAndRemediesArr=null;
			if(objet.has("missingNumberEffectAndRemedies")){
				JSONArray jsonArray = objet .getJSONArray("missingNumberEffectAndRemedies") ;
				missingNumberEffectAndRemediesArr = new MissingNumberEffectAndRemedies[jsonArray.length()];
					for(int i=0; i < jsonArray.length(); i++) {
						MissingNumberEffectAndRemedies missingNumberEffectAndRemedies = new MissingNumberEffectAndRemedies();
					     JSONObject entry = (JSONObject)jsonArray.get(i);
					     // missingNumber is turned into text like the grid cells, so numeric and
					     // string JSON values both work.
					     if(entry.has("missingNumber"))
					    	 missingNumberEffectAndRemedies.setMissingNumber(String.valueOf(entry.get("missingNumber")));
					     if(entry.has("effectOfMissingNumber")){
					    	 JSONArray effectArr = entry.getJSONArray("effectOfMissingNumber");
					    	 String[] effects = new String[effectArr.length()];
					    	 for( int j=0; j<effectArr.length();j++){
					    		 effects[j]=effectArr.getString(j);
					    	 }
					    	 missingNumberEffectAndRemedies.setEffectOfMissingNumber(effects);
					     }
					     if(entry.has("remedies")){
					    	 JSONArray remedyArr = entry.getJSONArray("remedies");
					    	 String[] remedies = new String[remedyArr.length()];
					    	 for( int j=0; j<remedyArr.length();j++){
					    		 remedies[j]=remedyArr.getString(j);
					    	 }
					    	 missingNumberEffectAndRemedies.setRemedies(remedies);
					     }
					     missingNumberEffectAndRemediesArr[i] =missingNumberEffectAndRemedies;
					}
			}
			if(objet.has("loShuGridIntroduction")){
				loShuResponseData.setLoShuGridIntroduction(objet.getString("loShuGridIntroduction"));
			}
			
			// The grid is stored even when luShoGrid was absent, which gives a 3x3 array of nulls.
			loShuResponseData.setLuShoGrid(luShoGrid);
			loShuResponseData.setRepeatedNumberEffects(repeatedNumberEffectsArr);
			loShuResponseData.setMissingNumberEffectAndRemedies(missingNumberEffectAndRemediesArr);
	   	}
		
		// On failure the payload is an empty LoShuResponseData, not null.
		appData.setData(loShuResponseData);
		return appData;
	}
	
	
	
	/**
	 * Reads an optional description and an optional vedicMissingNumbers array from responseData.
	 * Like the Lo Shu parser it has no else branch, and it requires responseData once the response
	 * counts as successful.
	 */
	private AppData parseVedicNumeroApiResponse(String response) throws JSONException {
		AppData appData = new AppData();
		VedicNumeroResponseData vedicNumeroData = new VedicNumeroResponseData();
		JSONObject jsonObject =  new JSONObject(response);
		
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
	   	} 
		if (success) {
			JSONObject object = jsonObject.getJSONObject("responseData");
			if(object.has("description")){
				vedicNumeroData.setDescription(object.getString("description"));
			}
			
			if(object.has("vedicMissingNumbers")){
				JSONArray objArray = object.getJSONArray("vedicMissingNumbers");
				String[] missingNumbers = new String[objArray.length()];
				for(int i=0;i<objArray.length();i++){
					// Elements may be numbers or strings; String.valueOf turns 3 into "3".
					missingNumbers[i]=String.valueOf(objArray .get(i));
				}
				vedicNumeroData.setVedicMissingNumbers(missingNumbers);
			}
	   	}
		appData.setData(vedicNumeroData);
		return appData;
	}
	
	
	/**
	 * Shared by the yearly, monthly and daily tags. The payload is null on failure and a String
	 * array on success; a zero-length responseData gives a zero-length array, not null.
	 */
	private AppData parsePredictionApiResponse(String response) throws JSONException {
		AppData appData = new AppData();
		JSONObject jsonObject =  new JSONObject(response);
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
		}
		String[] predictionDataArr=null;
	   	if (success) {
	   		// responseData must be present and be an array here, otherwise getJSONArray throws to
	   		// the caller.
	   		JSONArray jsonArray = jsonObject.getJSONArray("responseData");
	   		predictionDataArr = new String[jsonArray.length()] ;
	   		for(int i=0; i < jsonArray.length(); i++) {
	   			predictionDataArr[i]=jsonArray.getString(i);
	   		}
	   	}
	   	appData.setData(predictionDataArr);
		return appData;
	}
	
	
	/**
	 * Uses the responseData string itself as the payload, or null on failure. getString throws if
	 * a successful response lacks responseData.
	 */
	private AppData parseCompatibilityWithMobileApiResponse(String response) throws JSONException {
		AppData appData = new AppData();
		JSONObject jsonObject =  new JSONObject(response);
		appData = Utils.checkForFailure(response);
		boolean success = false;
		if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
			success = true;
		}
		String textData=null;
	   	if (success) {
	   		textData = jsonObject.getString("responseData");
	   	}
	   	appData.setData(textData);
		return appData;
	}
	

	/**
	 * Wraps the responseData string in a NumerologyData as mainResult. JSONException is caught and
	 * logged, never thrown. A malformed body therefore yields the fresh AppData with no payload,
	 * and a failed or responseData-less body yields the checkForFailure result with no payload set
	 * here.
	 */
	private AppData parseCompatibilityWithVehicleNo(String response) {
		AppData appData = new AppData();
		try {
			JSONObject jsonObject =  new JSONObject(response);
			appData = Utils.checkForFailure(response);
			boolean success = false;
			if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
				success = true;
			}
			String textData=null;
		   	// The has() check keeps a missing responseData from throwing; only this path sets a
		   	// payload.
		   	if (success && jsonObject.has("responseData")) {
		   		textData = jsonObject.getString("responseData");
		   		NumerologyData data = new NumerologyData();
		   		data.setMainResult(textData);
		   		appData.setData(data);
		   	}
		   	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	   	
		return appData;
	}
	
	
	/**
	 * Reads only responseData.relationshipBetweenNameNo for both the city and country tags, and
	 * sets no payload when that key is absent. JSON errors are logged, not thrown.
	 */
	private AppData parseCompatibilityWithCityOrCountry(String response) {
		AppData appData = new AppData();
		try {
			JSONObject jsonObject =  new JSONObject(response);
			appData = Utils.checkForFailure(response);
			boolean success = false;
			if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
				success = true;
			}
			String textData=null;
		   	if (success && jsonObject.has("responseData")) {
		   		JSONObject responseObject = jsonObject.getJSONObject("responseData");
		   		if(responseObject.has("relationshipBetweenNameNo")){
		   			textData = responseObject.getString("relationshipBetweenNameNo");
			   		NumerologyData data = new NumerologyData();
			   		data.setMainResult(textData);
			   		appData.setData(data);
		   		}
		   	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	   	
		return appData;
	}
	
	
	/**
	 * Same shape as the vehicle-number parser: the responseData string becomes mainResult, and
	 * JSON errors are logged and swallowed.
	 */
	private AppData parseCompatibilityWithEmail(String response) {
		AppData appData = new AppData();
		try {
			JSONObject jsonObject =  new JSONObject(response);
			appData = Utils.checkForFailure(response);
			boolean success = false;
			if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
				success = true;
			}
			String textData=null;
		   	if (success && jsonObject.has("responseData")) {
		   		textData = jsonObject.getString("responseData");
		   		NumerologyData data = new NumerologyData();
		   		data.setMainResult(textData);
		   		appData.setData(data);
		   	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	   	
		return appData;
	}
	
	
	/**
	 * Builds a NumerologyData from responseData in which every key is optional. The destiny
	 * relationship goes to mainResult and the name relationship to detailResult. Two arrays fill
	 * suggestedBrandNo and suggestedBrandChars.
	 */
	private AppData parseCompatibilityWithBrand(String response) {
		AppData appData = new AppData();
		try {
			JSONObject jsonObject =  new JSONObject(response);
			appData = Utils.checkForFailure(response);
			boolean success = false;
			if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
				success = true;
			}
		   	if (success && jsonObject.has("responseData")) {
		   		JSONObject object = jsonObject.getJSONObject("responseData");
		   		NumerologyData data = new NumerologyData();
		   		if(object.has("relationshipBetweenDestinyAndBrandNameNo")){
		   			data.setMainResult(object.getString("relationshipBetweenDestinyAndBrandNameNo"));
		   		}
		   		if(object.has("relationshipBetweenNameAndBrandNameNo")){
		   			data.setDetailResult(object.getString("relationshipBetweenNameAndBrandNameNo"));
		   		}
		   		if(object.has("suggestedBrandNo")){
		   			if(object.get("suggestedBrandNo")!=null){		   				
			   			// This inner try means a suggestedBrandNo value that is not an array only
			   			// drops this field, and the NumerologyData is still stored below.
			   			try {
			   				JSONArray sub = object.getJSONArray("suggestedBrandNo");
			   				String[] suggestedBrandNo = new String[sub.length()];
				   			for(int i=0;i<sub.length();i++){
				   				// Numbers are turned into text, so [5,6] becomes "5" and "6".
				   				suggestedBrandNo[i]=String.valueOf(sub.get(i));
				   			}
				   			data.setSuggestedBrandNo(suggestedBrandNo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		   			}
		   		}
		   		if(object.has("suggestedBrandChars")){
		   			if(object.get("suggestedBrandChars")!=null){
		   				try {
		   					JSONArray sub = object.getJSONArray("suggestedBrandChars");
		   					String[] suggestedBrandChars = new String[sub.length()];
				   			for(int i=0;i<sub.length();i++){
				   				suggestedBrandChars[i]=String.valueOf(sub.get(i));
				   			}
				   			data.setSuggestedBrandChars(suggestedBrandChars);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		   			}
		   		}
		   		
		   		// Reached whenever responseData is an object, even if none of the four keys were
		   		// present, so the payload can be an empty NumerologyData.
		   		appData.setData(data);
		   	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	   	
		return appData;
	}
	
	
	
	

	
	/**
	 * Reads the same keys as parseKnowAboutYourself, plus a required boolean mobileNoFriendly.
	 * Exceptions are logged and thrown on to the caller, so a missing key fails the whole parse
	 * instead of passing on partly filled data.
	 */
	private AppData parseNumerologyCalculator(String response) throws JSONException {
		AppData appData = new AppData();
		YourselfData yourselfData = new YourselfData();
		try {
			JSONObject jsonObject =  new JSONObject(response);
			appData = Utils.checkForFailure(response);
			boolean success = false;
			if (appData.isSucceeded() && jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
				success = true;
			}
		   	// When the response is not a success or has no responseData, nothing throws and an
		   	// empty YourselfData is returned.
		   	if (success && jsonObject.has("responseData")) {
		   		JSONObject object = jsonObject.getJSONObject("responseData");
		   		yourselfData.setPsychicNo(object.getString("psychicNo"));
				yourselfData.setDestinyNo(object.getString("destinyNo"));
				yourselfData.setNameNo(object.getString("nameNo"));
				yourselfData.setRulingPlanet(object.getString("rulingPlanet"));
				yourselfData.setLuckyDay(object.getString("luckyDay"));
				yourselfData.setLuckyColor(object.getString("luckyColor"));
				if(object.has("characteristics")){
					JSONArray charcterArr=object.getJSONArray("characteristics");
					ArrayList<String> characters=new ArrayList<String>();
					for(int i=0;i<charcterArr.length();i++){
						characters.add(charcterArr.getString(i));
					}
					yourselfData.setCharacteristics(characters);
				}
				yourselfData.setDateBestOption(object.getString("dateBestOption"));
				yourselfData.setDateSecondBestOption(object.getString("dateSecondBestOption"));
				yourselfData.setDateToBeAvoided(object.getString("dateToBeAvoided"));
				yourselfData.setRelationBetweenPsychicNoAndDestinyNo(object.getString("relationBetweenPsychicNoAndDestinyNo"));
				yourselfData.setPsychicNoDefinition(object.getString("psychicNoDefinition"));
				yourselfData.setDestinyNoDefinition(object.getString("destinyNoDefinition"));
				// getBoolean accepts JSON true/false and the strings "true"/"false" in any case.
				// Any other value throws.
				yourselfData.setMobileNoFriendly(object.getBoolean("mobileNoFriendly"));
				if(object.has("luckyYears")){
					JSONArray luckyYearsArr=object.getJSONArray("luckyYears");
					ArrayList<String> luckyYears=new ArrayList<String>();
					for(int i=0;i<luckyYearsArr.length();i++){
						luckyYears.add(luckyYearsArr.getString(i));
					}
					yourselfData.setLuckyYears(luckyYears);
				}
		   	}
		} catch (JSONException e) {
			e.printStackTrace();
			// Because of the rethrow, the lines below run only when every read succeeded.
			throw e;
		}
		appData.setData(yourselfData);
		return appData;
	}
	
	
	
	/**
	 * Checks that the body parses with org.json, then lets Gson map the whole body, not just
	 * responseData, onto AppVersionResponse. A JSONException is logged and leaves the empty
	 * AppVersionResponse as the payload. Gson's own JsonSyntaxException is unchecked and is not
	 * caught here.
	 */
	private AppData parseAppVersion(String response) {
		AppData appData = new AppData();
		 AppVersionResponse appVersionResponse = new AppVersionResponse();
        try {
            // validates the response as JSON before mapping it
            new JSONObject(response);
            appData                 =   Utils.checkForFailure(response);
            Gson gson = 
                      new GsonBuilder().create();
            // Gson matches JSON keys to AppVersionResponse field names. Keys without a matching
            // field are ignored, and fields with no matching key are left unset by Gson.
            appVersionResponse = gson.fromJson(response, AppVersionResponse.class);  
        }
        catch (JSONException e) {
                e.printStackTrace();
        }
        // After a JSONException the payload is the empty instance made above.
        appData.setData(appVersionResponse);
        return appData;
	}
}
