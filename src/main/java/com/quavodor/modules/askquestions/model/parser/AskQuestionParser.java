/*
 * Turns raw JSON responses for the ask-a-question screens into AppData objects, choosing a parser
 * by the request tag given to parseApiResponse. Each private parser first lets
 * Utils.checkForFailure build the AppData and decide success. Only then, and only when the
 * top-level message equals "success", does it fill the data payload; otherwise the AppData from
 * the failure check is returned as it is. Category, question list and question detail bodies are
 * read field by field with org.json, while the PayPal body is mapped by Gson. The detail parser
 * also groups a question's variables by groupId and flags which entries may add fields.
 */
package com.quavodor.modules.askquestions.model.parser;

import com.google.gson.Gson;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.appointment.model.data.InitiatePaymentThroughPaypal;
import com.quavodor.modules.appointment.model.data.MakeAppointment;
import com.quavodor.modules.askquestions.model.data.AskQuestionCategoriesData;
import com.quavodor.modules.askquestions.model.data.CategoryItem;
import com.quavodor.modules.askquestions.model.data.Question;
import com.quavodor.modules.askquestions.model.data.QuestionData;
import com.quavodor.modules.askquestions.model.data.QuestionsData;
import com.quavodor.modules.askquestions.model.data.Variables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskQuestionParser implements ApiParser {

    private int quesPos;

    /**
     * Matches the exact tag string, and any tag not listed yields null instead of an AppData, so
     * callers must handle a null result. JSONExceptions from malformed bodies or missing required
     * keys reach the caller.
     */
    @Override
    public AppData parseApiResponse(String apiUrl, String apiResponse, String requestTag) throws JSONException {
        switch (requestTag) {
            case "ASK_QUESTION_CATEGORY":
                return parseAskQuestionCategory(apiResponse);
            case "GET_ALL_QUESTIONS":
                return parseAllQuestions(apiResponse);
            case "GET_QUESTION_DETAIL":
                return parseQuestionDetail(apiResponse);
            case "SUBMIT_QUESTION":
                return parseSubmitQuestion(apiResponse);
            case "SUBMIT_QUESTION_THROUGH_PAYPAL":
                return parseSubmitQuestionThroughPaypal(apiResponse);
        }
        return null;
    }

    /**
     * Maps responseData onto InitiatePaymentThroughPaypal with Gson. When the message is
     * "success", responseData must be present: getJSONObject throws JSONException if the key is
     * missing, and that exception reaches the caller.
     */
    private AppData parseSubmitQuestionThroughPaypal(String apiResponse) throws JSONException{
        AppData appData = new AppData();
        // Parsing comes before the failure check, so a body that is not a JSON object throws here
        // first.
        JSONObject response = new JSONObject(apiResponse);
        appData = Utils.checkForFailure(apiResponse);
        if (appData.isSucceeded()) {
            // A succeeded AppData from checkForFailure is not enough on its own: the payload is
            // set only when message is exactly "success", and otherwise data stays unset.
            if (response.has("message") && response.getString("message").equals("success")) {
                JSONObject responseData = response.getJSONObject("responseData");

                InitiatePaymentThroughPaypal data = null;
                if (responseData != null) {
                    Gson gson = new Gson();
                    data = gson.fromJson(responseData.toString(), InitiatePaymentThroughPaypal.class);
                }
                appData.setData(data);
            }
        }
        return appData;
    }

    /**
     * Builds AskQuestionCategoriesData from responseData, using its text string and its categories
     * array; each array entry becomes one CategoryItem.
     */
    private AppData parseAskQuestionCategory(String apiResponse) throws JSONException {
        AppData appData = new AppData();
        JSONObject response = new JSONObject(apiResponse);
        appData = Utils.checkForFailure(apiResponse);
        if (appData.isSucceeded()) {
            if (response.has("message") && response.getString("message").equals("success") && response.has("responseData")) {
                ArrayList<CategoryItem> allCategories = new ArrayList<>();
                AskQuestionCategoriesData askQuestionCategoriesData = new AskQuestionCategoriesData();
                JSONObject objData = response.getJSONObject("responseData");
                // text and categories are required, since getString and getJSONArray throw
                // JSONException when either key is missing; this differs from the optional
                // per-category fields below.
                askQuestionCategoriesData.setText(objData.getString("text"));
                JSONArray jArr = objData.getJSONArray("categories");
                for (int i = 0; i < jArr.length(); i++) {
                    // The cast assumes each element is a JSON object; any other element throws
                    // ClassCastException, which is not a JSONException.
                    JSONObject categoryJson = (JSONObject) jArr.get(i);
                    CategoryItem item = new CategoryItem();
                    // id, name and icon are each optional, and a missing key leaves that field
                    // unset. The item is still added, so the list keeps one entry per array
                    // element, in array order.
                    if (categoryJson.has("id")) {
                        item.setId(categoryJson.getString("id"));
                    }
                    if (categoryJson.has("name")) {
                        item.setName(categoryJson.getString("name"));
                    }
                    if (categoryJson.has("icon")) {
                        item.setIcon(categoryJson.getString("icon"));
                    }
                    allCategories.add(item);
                }
                askQuestionCategoriesData.setCategoryItems(allCategories);
                appData.setData(askQuestionCategoriesData);
            }
        }
        return appData;
    }

    /**
     * Here responseData is a top-level array rather than an object. Each element becomes a
     * QuestionsData with an optional integer id and an optional question string. An empty array
     * sets an empty list as the data, not null.
     */
    private AppData parseAllQuestions(String apiResponse) throws JSONException {
        AppData appData = new AppData();
        JSONObject response = new JSONObject(apiResponse);
        appData = Utils.checkForFailure(apiResponse);
        if (appData.isSucceeded()) {
            if (response.has("message") && response.getString("message").equals("success") && response.has("responseData")) {
                ArrayList<QuestionsData> allQuestions = new ArrayList<>();
                JSONArray jArr = response.getJSONArray("responseData");
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject questionJson = (JSONObject) jArr.get(i);
                    QuestionsData item = new QuestionsData();
                    if (questionJson.has("id")) {
                        // getInt also accepts numeric strings, so both "12" and 12 give 12; a
                        // non-numeric id throws JSONException.
                        item.setId(questionJson.getInt("id"));
                    }
                    if (questionJson.has("question")) {
                        item.setQuestion(questionJson.getString("question"));
                    }
                    allQuestions.add(item);
                }
                appData.setData(allQuestions);
            }
        }
        return appData;
    }

    /**
     * Builds QuestionData from responseData. Every field, including the nested question and its
     * variables, is optional and is read only when its key is present.
     */
    private AppData parseQuestionDetail(String apiResponse) throws JSONException {
        AppData appData = new AppData();
        JSONObject response = new JSONObject(apiResponse);
        appData = Utils.checkForFailure(apiResponse);
        if (appData.isSucceeded()) {
            if (response.has("message") && response.getString("message").equals("success") && response.has("responseData")) {
                JSONObject responseData = response.getJSONObject("responseData");
                QuestionData questionData = new QuestionData();
                if (responseData.has("questionAsked")) {
                    questionData.setQuestionAsked(responseData.getInt("questionAsked"));
                }
                if (responseData.has("canAsk")) {
                    questionData.setCanAsk(responseData.getBoolean("canAsk"));
                }
                // This message is the field nested inside responseData, separate from the
                // top-level success marker checked above.
                if (responseData.has("message")) {
                    questionData.setMessage(responseData.getString("message"));
                }
                if (responseData.has("question")) {
                    Question question = new Question();
                    JSONObject ques = responseData.getJSONObject("question");
                    if (ques.has("id")) {
                        question.setId(ques.getInt("id"));
                    }
                    if (ques.has("question")) {
                        question.setQuestion(ques.getString("question"));
                    }
                    if (ques.has("variableMandatory")) {
                        question.setVariableMandatory(ques.getInt("variableMandatory"));
                    }
                    // Variables are first read in array order into a flat list and then regrouped
                    // below. Without a variables key, neither a variables list nor a map is set on
                    // the question.
                    if (ques.has("variables")) {
                        JSONArray jArr = ques.getJSONArray("variables");
                        ArrayList<Variables> variablesArrayList = new ArrayList<>();
                        for (int j = 0; j < jArr.length(); j++) {
                            Variables variablesData = new Variables();
                            JSONObject variablesObj = jArr.getJSONObject(j);
                            if (variablesObj.has("id")) {
                                variablesData.setId(variablesObj.getString("id"));
                            }
                            if (variablesObj.has("groupId")) {
                                variablesData.setGroupId(variablesObj.getInt("groupId"));
                            }
                            if (variablesObj.has("title")) {
                                variablesData.setTitle(variablesObj.getString("title"));
                            }
                            if (variablesObj.has("type")) {
                                variablesData.setType(variablesObj.getInt("type"));
                            }
                            if (variablesObj.has("count")) {
                                variablesData.setCount(variablesObj.getInt("count"));
                            }
                            if (variablesObj.has("mandatory")) {
                                variablesData.setMandatory(variablesObj.getBoolean("mandatory"));
                            }
                            variablesArrayList.add(variablesData);
                        }
                        // Group the variables by groupId; only the last one of a group may offer adding fields
                        HashMap<Integer, ArrayList<Variables>> variablesHashMap = new HashMap<>();
                        // Example with input A(group 1, count 0), B(group 1, count 0), C(group 2,
                        // count 2). A opens group 1 and gets addFields true. B joins group 1,
                        // clears A's flag, and gets true because its count is 0. C opens group 2
                        // but keeps its default flag, because its count is not 0.
                        for (int i = 0; i < variablesArrayList.size(); i++) {
                            Variables variables = variablesArrayList.get(i);

                            if (variablesHashMap.containsKey(variables.getGroupId())) {
                                ArrayList<Variables> groupVariables = variablesHashMap.get(variables.getGroupId());
                                groupVariables.get(groupVariables.size() - 1).setAddFields(false);
                                if (variables.getCount() == 0) {
                                    variables.setAddFields(true);
                                }
                                groupVariables.add(variables);
                                variablesHashMap.remove(variables.getGroupId());
                                variablesHashMap.put(variables.getGroupId(), groupVariables);
                            } else {
                                ArrayList<Variables> groupVariables = new ArrayList<>();
                                if (variables.getCount() == 0) {
                                    variables.setAddFields(true);
                                }
                                groupVariables.add(variables);
                                variablesHashMap.put(variables.getGroupId(), groupVariables);
                            }
                        }

                        // Flattens the groups back into one list. Entries within a group keep
                        // input order, but groups follow HashMap key iteration order, which need
                        // not match the order in which groups first appeared.
                        ArrayList<Variables> totalVariables = new ArrayList<>();
                        Iterator<Integer> it = variablesHashMap.keySet().iterator();
                        while (it.hasNext()) {
                            int key = it.next();
                            ArrayList<Variables> groupVariables = variablesHashMap.get(key);
                            totalVariables.addAll(groupVariables);
                        }
                        // The map and the flat list are built from the same Variables objects,
                        // including the addFields flags set above.
                        question.setVariablesHashMap(variablesHashMap);
                        question.setVariables(totalVariables);
                    }

                    questionData.setQuestion(question);
                }
                appData.setData(questionData);
            }
        }
        return appData;
    }

    /**
     * Returns MakeAppointment; encRequest and accessCode are each optional and stay unset when
     * absent.
     */
    private AppData parseSubmitQuestion (String apiResponse) throws JSONException {
        AppData appData = new AppData();
        JSONObject response = new JSONObject(apiResponse);
        appData = Utils.checkForFailure(apiResponse);
        if (appData.isSucceeded()) {
            // Only the encRequest and accessCode strings are read, into a MakeAppointment from the
            // appointment module; any other responseData keys are ignored.
            if (response.has("message") && response.getString("message").equals("success") && response.has("responseData")) {
                JSONObject responseData = response.getJSONObject("responseData");
                MakeAppointment data = new MakeAppointment();
                if (responseData.has("encRequest")) {
                    data.setEncRequest(responseData.getString("encRequest"));
                }
                if (responseData.has("accessCode")) {
                    data.setAccessCode(responseData.getString("accessCode"));
                }
                appData.setData(data);
            }
        }
        return appData;
    }
}
