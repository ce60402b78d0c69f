/*
 * Checks the rules the ask-a-question review rests on: which fields variableMandatory makes
 * required, how answers and birth details are put into the sent body, how "add more" rows are
 * inserted and survive rebinding, the birth detail checks, the gateway chosen by the country, the
 * block on a new question while a payment is pending, and how AskQuestionParser reads each reply.
 * Most tests open a review straight by question id through screens.review(id, country) and read
 * what the server stored through screens.asked(). proceedRefused taps proceed, asserts that
 * nothing new was stored and returns the toast, so a refusal is told apart from a send.
 */
package com.quavodor.modules.askquestions;

import static com.quavodor.modules.askquestions.AskScreens.INDIA;
import static com.quavodor.modules.askquestions.AskScreens.at;
import static com.quavodor.modules.askquestions.AskScreens.texts;
import static com.quavodor.modules.askquestions.AskScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.quavodor.AppHost;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.model.data.AppData;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.appointment.model.data.InitiatePaymentThroughPaypal;
import com.quavodor.modules.appointment.model.data.MakeAppointment;
import com.quavodor.modules.askquestions.controller.activities.ReviewQuestionActivity;
import com.quavodor.modules.askquestions.model.data.AskQuestionCategoriesData;
import com.quavodor.modules.askquestions.model.data.AvailableCountryModel;
import com.quavodor.modules.askquestions.model.data.QuestionData;
import com.quavodor.modules.askquestions.model.data.Variables;
import com.quavodor.modules.askquestions.model.parser.AskQuestionParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the ask-a-question jobs rest on: the checks before sending, the body, the dates, the replies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AskQuestionRulesTest {

    AppHost host;
    AskScreens screens;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        screens = new AskScreens(host);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Questions 301, 102, 201 and 101 are set up with the rules numbered 1, 2, 3 and 0 in the
     * comments below; each one is checked by the message its refusal shows.
     */
    @Test
    public void variableMandatoryDecidesWhichFieldsMustBeFilled() throws Exception {
        // 1: at least one variable
        assertEquals("Please fill at least 1 of the fields.", proceedRefused(screens.review(301, INDIA)));
        // 2: every variable
        assertEquals("Please fill all the fields.", proceedRefused(screens.review(102, INDIA)));
        // 3: the variables marked mandatory, which then show as required
        Activity review = screens.review(201, INDIA);
        // DatePicker months count from zero, so 2001, 7, 5 is 5 August 2001, which the row shows
        // and sends as 05-08-2001.
        pickDate(review, 3, 2001, 7, 5);
        assertEquals("Please fill the required fields.", proceedRefused(review));
        assertEquals("Required field", ((TextView) at(review, 1, R.id.textField)).getHint().toString());
        assertEquals("Select date (dd-mm-yyyy)", ((TextView) at(review, 2, R.id.date)).getHint().toString());
        type(review, 1, R.id.textField, "Ravi");
        screens.proceed(review);
        // the date picked stays picked when the rows show the required hints
        assertEquals("05-08-2001", screens.asked().get(0).getJSONObject("profile").getString("dateOfBirth"));
        // Marking this order paid on the server's record lets the next proceed through; an unpaid
        // question blocks asking another, as theGatewayPicksTheRequest checks.
        screens.asked().get(0).getJSONObject("order").put("paid", true);
        // 0: no check at all
        screens.proceed(screens.review(101, INDIA));
        // Question 101 has no check, so its proceed goes straight through with empty fields, and
        // the server now holds two questions.
        assertEquals(2, screens.asked().size());
    }

    @Test
    public void theBodyCarriesEachFieldWithItsSlotsJoinedAndTheFieldsAdded() throws Exception {
        // Question 102's first row holds two slots for one field; their texts are sent joined by "
        // | ", so Acme and Globex become "Acme | Globex".
        Activity review = screens.review(102, INDIA);
        ViewGroup slots = (ViewGroup) at(review, 1, R.id.container);
        ((TextView) slots.getChildAt(0)).setText("Acme");
        ((TextView) slots.getChildAt(1)).setText("Globex");
        screens.proceed(review);
        JSONObject sent = screens.asked().get(0);
        assertEquals("{\"title\":\"Company name\",\"value\":\"Acme | Globex\",\"mandatory\":true,\"groupId\":1}",
                sent.getJSONArray("answers").getJSONObject(0).toString());
        // No comment was typed, so the body has no comments key at all rather than an empty one.
        assertFalse(sent.has("comments"));
        // the prefilled details go as shown, day-first; the profile keeps them year-first
        assertEquals("{\"timeOfBirth\":\"06:30\",\"dateOfBirth\":\"15-07-1990\",\"placeOfBirth\":\"Pune\"}",
                sent.getJSONObject("profile").toString());
        assertEquals("1990-07-15", QuavodorApplication.getInstance().getProfileData().getDateOfBirth());
        // Marked paid so that the next review, for question 401, is not blocked by a pending
        // payment.
        sent.getJSONObject("order").put("paid", true);

        // "add more" appends another field of the group; the comment row keeps what is typed, before and after
        review = screens.review(401, INDIA);
        // Trace: the comment typed at row 3 moves to row 4 when addMore(review, 1) inserts a field
        // at row 2. Typing row 4 replaces its text, and addMore(review, 2) adds a third, empty
        // field, so the values are Pune, Nashik, "" and the comment sent is the later one.
        type(review, 1, R.id.textField, "Pune");
        type(review, 3, R.id.comment, "Within two years");
        addMore(review, 1);
        type(review, 2, R.id.textField, "Nashik");
        type(review, 4, R.id.comment, "Within three years");
        addMore(review, 2);
        screens.proceed(review);
        sent = screens.asked().get(1);
        assertEquals("[\"Pune\",\"Nashik\",\"\"]", values(sent));
        assertEquals("Within three years", sent.getString("comments"));
    }

    @Test
    public void eachGroupAddsUnderItselfAndRowsStayAsTheyAreWhenRebound() throws Exception {
        // addMore at row 1 inserts a field row at 2 and pushes the "Wedding photos" group to row
        // 3, so the second tap must target row 3 to add under that group.
        Activity review = screens.review(202, INDIA);
        addMore(review, 1);
        // the field added above moved "Wedding photos" down a row; its "add more" tap still adds under it
        addMore(review, 3);
        List<String> rows = Arrays.asList("Places you may settle 1", "Places you may settle 2",
                "Wedding photos 0", "Wedding photos 1");
        assertEquals(rows, fieldRows(review));
        // proceed rebinds every row: a field of a type with no row of its own gains no second "add more"
        screens.proceed(review);
        host.back();
        assertEquals(rows, fieldRows(review));
    }

    @Test
    public void aDetailReplyWithoutDataShowsNoRows() throws Exception {
        screens.signIn();
        ReviewQuestionActivity review = (ReviewQuestionActivity) host.start(new Intent(RuntimeEnvironment.getApplication(),
                ReviewQuestionActivity.class).putExtra("country", INDIA));
        // Sends a success reply with no responseData straight to onAPIResponse. bottomLayout,
        // which the review helpers wait on as the sign of a loaded screen, must stay hidden.
        review.onAPIResponse(new AskQuestionParser().parseApiResponse("",
                "{\"message\":\"success\",\"responseStatus\":{\"statusCode\":\"200\"}}", "GET_QUESTION_DETAIL"),
                "GET_QUESTION_DETAIL");
        host.settle();
        assertFalse(review.findViewById(R.id.bottomLayout).isShown());
    }

    @Test
    public void birthDetailsAreCheckedAndAPickedDateIsSavedYearFirst() throws Exception {
        screens.signIn();
        ProfileData profile = QuavodorApplication.getInstance().getProfileData();
        // With date and time of birth cleared, the checks show in order: date first, then time
        // once a date is picked, then place once a time is set.
        profile.setDateOfBirth(null).setTimeOfBirth(null);
        Activity review = screens.review(101, INDIA);
        assertEquals("Fill date of birth", proceedRefused(review));

        pickDate(review, 1, 2001, 7, 5);
        assertEquals("05-08-2001", ((TextView) at(review, 1, R.id.tv_dob)).getText().toString());
        assertEquals("Fill time of birth", proceedRefused(review));

        at(review, 1, R.id.tv_time).performClick();
        TimePickerDialog times = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9 and 5 are sent and saved as "9:5", with no zero padding.
        times.updateTime(9, 5);
        times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty place of birth is enough to refuse, even with date and time filled.
        type(review, 1, R.id.tv_place, "");
        assertEquals("Fill place of Birth", proceedRefused(review));

        type(review, 1, R.id.tv_place, "Nagpur");
        screens.proceed(review);
        assertEquals("{\"timeOfBirth\":\"9:5\",\"dateOfBirth\":\"05-08-2001\",\"placeOfBirth\":\"Nagpur\"}",
                screens.asked().get(0).getJSONObject("profile").toString());
        // The body carries the date day-first as shown, while the profile saves it year-first:
        // 05-08-2001 becomes 2001-08-05.
        assertEquals("2001-08-05", profile.getDateOfBirth());
        assertEquals("9:5", profile.getTimeOfBirth());
        assertEquals("Nagpur", profile.getPlaceOfBirth());
    }

    @Test
    public void theGatewayPicksTheRequestAndAnUnpaidQuestionStopsTheNext() throws Exception {
        // A country whose gateway is "Paypal" makes the payment screen load a PayPal result url
        // ending in the order id AQ1-1, with no encRequest.
        AvailableCountryModel us = new AvailableCountryModel("United States", "US", false, "Paypal", "60", "USD", "150", "USD");
        Activity pay = screens.proceed(screens.review(101, us));
        assertTrue(pay.getIntent().getStringExtra("url").endsWith("/numerology/ask/paypal/transactionresponse/AQ1-1"));
        assertNull(pay.getIntent().getStringExtra("encRequest"));
        host.back();

        // The PayPal order was left unpaid, so the next review shows an alert naming that
        // question, and proceed shows it again without sending anything: the server still holds
        // one question.
        Activity review = screens.review(202, INDIA);
        String message = "The payment for your question \"When will I get a new job?\" is pending. "
                + "Please complete it before you ask another question.";
        List<String> alert = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(alert.toString(), alert.contains("Alert!") && alert.contains(message));
        ShadowDialog.getLatestDialog().dismiss();
        review.findViewById(R.id.proceed).performClick();
        host.settle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
        assertEquals(1, screens.asked().size());
    }

    @Test
    public void parsersReadEachReply() throws Exception {
        AskQuestionParser parser = new AskQuestionParser();
        // A statusCode of "0" gives a failed result carrying the reply's message and no data.
        AppData failed = parser.parseApiResponse("", "{\"message\":\"No such category\",\"responseStatus\":"
                + "{\"statusCode\":\"0\"},\"responseData\":null}", "GET_ALL_QUESTIONS");
        assertFalse(failed.isSucceeded());
        assertEquals("No such category", failed.getErrorMessage());
        assertNull(failed.getData());

        AskQuestionCategoriesData categories = (AskQuestionCategoriesData) parser.parseApiResponse("",
                ok("{\"text\":\"T\",\"categories\":[{\"id\":\"1\",\"name\":\"Career\",\"icon\":\"i\"}]}"),
                "ASK_QUESTION_CATEGORY").getData();
        assertEquals("T", categories.getText());
        assertEquals("Career", categories.getCategoryItems().get(0).getName());
        // A success reply with no responseData gives null data for categories, but for PayPal it
        // throws, as checked at the end.
        assertNull(parser.parseApiResponse("", "{\"message\":\"success\"}", "ASK_QUESTION_CATEGORY").getData());
        try {
            // A question id that is not a number throws JSONException instead of being skipped.
            parser.parseApiResponse("", ok("[{\"id\":\"x\"}]"), "GET_ALL_QUESTIONS");
            fail("a question id must be a number");
        } catch (JSONException expected) {
        }

        // variables are grouped by groupId; only the last of a group, when it has no count, offers "add more"
        QuestionData detail = (QuestionData) parser.parseApiResponse("", ok("{\"canAsk\":false,\"message\":\"m\","
                + "\"question\":{\"id\":5,\"question\":\"Q\",\"variableMandatory\":3,\"variables\":["
                + "{\"groupId\":2,\"title\":\"A\",\"count\":0},{\"groupId\":1,\"title\":\"B\",\"count\":2},"
                + "{\"groupId\":2,\"title\":\"C\",\"count\":0}]}}"), "GET_QUESTION_DETAIL").getData();
        // Variables are sorted by groupId and keep their order within a group: B (group 1), then A
        // and C (group 2). Only C gets "add more": A is not last in its group and B has a count of
        // 2.
        assertFalse(detail.isCanAsk());
        assertEquals("m", detail.getMessage());
        assertEquals(3, detail.getQuestion().getVariableMandatory());
        List<String> order = new ArrayList<>();
        for (Variables v : detail.getQuestion().getVariables()) order.add(v.getTitle() + v.isAddFields());
        assertEquals("[Bfalse, Afalse, Ctrue]", order.toString());

        MakeAppointment form = (MakeAppointment) parser.parseApiResponse("",
                ok("{\"encRequest\":\"e\",\"accessCode\":\"c\"}"), "SUBMIT_QUESTION").getData();
        assertEquals("e", form.getEncRequest());
        assertEquals("c", form.getAccessCode());
        assertEquals("u", ((InitiatePaymentThroughPaypal) parser.parseApiResponse("",
                ok("{\"paymentUrl\":\"u\"}"), "SUBMIT_QUESTION_THROUGH_PAYPAL").getData()).getPaymentUrl());
        try {
            parser.parseApiResponse("", "{\"message\":\"success\"}", "SUBMIT_QUESTION_THROUGH_PAYPAL");
            fail("a PayPal reply needs its responseData");
        } catch (JSONException expected) {
        }
    }

    /** Taps proceed on a screen whose checks refuse; returns the message shown, nothing having been sent. */
    String proceedRefused(Activity review) throws Exception {
        // The count before the tap, plus the reset toast, make sure that neither a stale toast nor
        // an earlier question can make a refused tap pass.
        int sent = screens.asked().size();
        ShadowToast.reset();
        review.findViewById(R.id.proceed).performClick();
        host.settle();
        assertEquals(sent, screens.asked().size());
        return ShadowToast.getTextOfLatestToast();
    }

    static void pickDate(Activity review, int position, int year, int month, int day) {
        // The date dialog is the latest one shown after tapping the row's date view; its OK button
        // sets the date on that row.
        at(review, position, R.id.tv_dob).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.datePicker1)).updateDate(year, month, day);
        dates.findViewById(R.id.actionOk).performClick();
    }

    void addMore(Activity review, int position) throws Exception {
        ViewGroup fields = (ViewGroup) at(review, position, R.id.container);
        // The last child of the row's container is its "add more" view. Settling lets the new row
        // be bound before the next at() call reads it.
        fields.getChildAt(fields.getChildCount() - 1).performClick();
        host.settle();
    }

    /** Each variable row's title with how many views it holds: its fields and its "add more". */
    static List<String> fieldRows(Activity review) {
        List<String> rows = new ArrayList<>();
        // Walks from position 1 and stops at the first row without a container view, so only the
        // variable rows before it are listed.
        for (int i = 1; at(review, i, R.id.container) != null; i++) {
            rows.add(((TextView) at(review, i, R.id.title)).getText() + " " + ((ViewGroup) at(review, i, R.id.container)).getChildCount());
        }
        return rows;
    }

    static String values(JSONObject sent) throws JSONException {
        // The values are put into a JSON array so that their order and any empty value show in one
        // string.
        List<String> values = new ArrayList<>();
        for (int i = 0; i < sent.getJSONArray("answers").length(); i++) {
            values.add(sent.getJSONArray("answers").getJSONObject(i).getString("value"));
        }
        return new org.json.JSONArray(values).toString();
    }

    /**
     * Wraps responseData in the success envelope with statusCode 200 that the parser expects.
     */
    static String ok(String responseData) {
        return "{\"message\":\"success\",\"responseStatus\":{\"statusCode\":\"200\"},\"responseData\":" + responseData + "}";
    }
}
