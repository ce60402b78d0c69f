/*
 * Checks the numerology parser and the compatibility screens with no server involved. Replies are
 * built as JSON strings and parsed per request tag, and result screens are started with a filled
 * data object so the test can read what they show. Forms are started by their sub-category type,
 * filled field by field and submitted, and the test reads the error under each input layout. When
 * settling returns the same screen, a refused form has navigated nowhere. The helpers at the end
 * build the success envelope, the starting intents, and data that mixes one-line and two-line
 * texts.
 */
package com.quavodor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.quavodor.application.model.data.AppData;
import com.quavodor.modules.numerology.controller.activities.FormDetailsActivity;
import com.quavodor.modules.numerology.controller.activities.NumerologyResultActivity;
import com.quavodor.modules.numerology.model.data.NumerologyData;
import com.quavodor.modules.numerology.model.parser.NumerologyParser;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The rules the compatibility readings rest on: how the parser reads each reply and passes a failure
 * on, how the result screens split and pair the suggestion lists, and the forms' checks.
 */
@RunWith(RobolectricTestRunner.class)
public class NumerologyCompatibilityRulesTest {

    /**
     * The twelve request tags the parser tells apart; each one must turn a failure reply into a
     * failed result.
     */
    private static final String[] TAGS = {"GET_COMPATIBILITY_WITH_LIFE_PARTNER", "GET_COMPATIBILITY_WITH_CHILD",
            "GET_COMPATIBILITY_WITH_CHILD_NAME_DOB", "GET_COMPATIBILITY_WITH_DOB", "GET_COMPATIBILITY_WITH_COMPANY_NAME",
            "GET_COMPATIBILITY_WITH_RESIDENTIAL_ADDRESS", "GET_COMPATIBILITY_WITH_VEHICLE_NUMBER", "GET_COMPATIBILITY_WITH_BRAND",
            "GET_COMPATIBILITY_WITH_CITY", "GET_COMPATIBILITY_WITH_COUNTRY", "GET_COMPATIBILITY_WITH_EMAIL",
            "GET_COMPATIBILITY_WITH_MOBILE_NUMBER"};

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void everyReadingsParserPassesAFailureOnWithItsCodeAndMessage() throws Exception {
        // The status code arrives as the string 2 and must come back as the int 2, with the
        // reply's message kept.
        String failure = "{\"message\":\"Please send the name\",\"responseStatus\":{\"statusCode\":\"2\"},\"responseData\":null}";
        for (String tag : TAGS) {
            AppData data = new NumerologyParser().parseApiResponse("", failure, tag);
            assertFalse(tag, data.isSucceeded());
            assertEquals(tag, 2, data.getErrorCode());
            assertEquals(tag, "Please send the name", data.getErrorMessage());
        }
    }

    @Test
    public void parsersReadEachReplysFieldsUnderTheirOwnKeys() throws Exception {
        // Each reading uses its own key names, so each getter is checked against a distinct marker
        // value.
        NumerologyData child = parse("GET_COMPATIBILITY_WITH_CHILD", "{'relationshipBetweenDestinyNumber':'d',"
                + "'relationshipOfNameNumber':'n','relationshipBetweenPsychicNumber':'p','overAllRating':'r'}");
        assertEquals("d n p r", child.getRelationshipBetweenDestinyNumber() + " " + child.getRelationshipOfNameNumber()
                + " " + child.getRelationshipBetweenPsychicNumber() + " " + child.getOverAllRating());
        // Suggested numbers are kept as the raw text [2,6] rather than a list, and the numeric
        // suggestedNameNo reads back as 2.
        NumerologyData dob = parse("GET_COMPATIBILITY_WITH_DOB", "{'relationshipBetweenPsychicAndNameNo':'p',"
                + "'relationshipBetweenDestinyAndNameNo':'d','suggestedNameNos':'[2,6]','suggestedNameChars':null,'suggestedNameNo':2}");
        assertEquals("p d [2,6] null 2", dob.getRelationshipBetweenPsychicAndNameNo() + " " + dob.getRelationshipBetweenDestinyAndNameNo()
                + " " + dob.getSuggestedNameNos() + " " + dob.getSuggestedNameChars() + " " + dob.getSuggestedNameNo());
        NumerologyData childDob = parse("GET_COMPATIBILITY_WITH_CHILD_NAME_DOB", "{'relationshipBetweenPsychicAndDestinyNo':'pd',"
                + "'relationshipBetweenPsychicAndNameNo':'pn','relationshipBetweenDestinyNoAndNameNo':'dn','overAllRating':'r',"
                + "'suggestedNameNumbers':'[1]','suggestedNameChars':'[\"A,J,S\"]'}");
        assertEquals("pd pn dn r [1] [\"A,J,S\"]", childDob.getRelationshipBetweenPsychicAndDestinyNo() + " "
                + childDob.getRelationshipBetweenPsychicAndNameNo() + " " + childDob.getRelationshipBetweenDestinyNoAndNameNo() + " "
                + childDob.getOverAllRating() + " " + childDob.getSuggestedNameNumbers() + " " + childDob.getSuggestedNameChars());
        NumerologyData company = parse("GET_COMPATIBILITY_WITH_COMPANY_NAME",
                "{'relationshipBetweenNameNumber':'n','relationshipBetweenPsychicAndNameNumber':'p'}");
        assertEquals("n p", company.getRelationshipBetweenNameNumber() + " " + company.getRelationshipBetweenPsychicAndNameNumber());
        NumerologyData address = parse("GET_COMPATIBILITY_WITH_RESIDENTIAL_ADDRESS", "{'compatibilityWithAddress':'a','suggestedHouseNo':'1, 5'}");
        assertEquals("a 1, 5", address.getCompatibilityWithAddress() + " " + address.getSuggestedHouseNo());

        // text replies go to mainResult; city and country read one key of an object
        assertEquals("v\nx", parse("GET_COMPATIBILITY_WITH_VEHICLE_NUMBER", "'v\\nx'").getMainResult());
        assertEquals("e", parse("GET_COMPATIBILITY_WITH_EMAIL", "'e'").getMainResult());
        assertEquals("c", parse("GET_COMPATIBILITY_WITH_COUNTRY", "{'relationshipBetweenNameNo':'c'}").getMainResult());
        // Mobile number readings are not wrapped: the result's data is the reply string itself.
        assertEquals("m", new NumerologyParser().parseApiResponse("", success("'m'"), "GET_COMPATIBILITY_WITH_MOBILE_NUMBER").getData());

        // brand: numbers become text, and a list that is not an array is dropped while the rest stays
        NumerologyData brand = parse("GET_COMPATIBILITY_WITH_BRAND", "{'relationshipBetweenDestinyAndBrandNameNo':'d',"
                + "'relationshipBetweenNameAndBrandNameNo':'n','suggestedBrandNo':[1,5],'suggestedBrandChars':['A,J,S','E,N,W']}");
        assertEquals("d n", brand.getMainResult() + " " + brand.getDetailResult());
        // The JSON numbers 1 and 5 come back as the strings "1" and "5".
        assertArrayEquals(new String[]{"1", "5"}, brand.getSuggestedBrandNo());
        assertArrayEquals(new String[]{"A,J,S", "E,N,W"}, brand.getSuggestedBrandChars());
        // Here suggestedBrandNo is the text '1', not an array, and the detail key is absent, yet
        // the main result is still read.
        brand = parse("GET_COMPATIBILITY_WITH_BRAND", "{'relationshipBetweenDestinyAndBrandNameNo':'d','suggestedBrandNo':'1'}");
        assertEquals("d", brand.getMainResult());
        assertNull(brand.getSuggestedBrandNo());
    }

    @Test
    public void aMissingKeyFailsTheStrictParsersAndLeavesTheLenientOnesWithoutData() throws Exception {
        try {
            // Life partner reads every key strictly, so a reply lacking overAllRating throws
            // rather than returning a failed result, and the exception names the missing key.
            new NumerologyParser().parseApiResponse("", success("{'relationshipBetweenDestinyNumber':'d','relationshipOfNameNumber':'n'}"),
                    "GET_COMPATIBILITY_WITH_LIFE_PARTNER");
            fail("a reply without overAllRating must not parse");
        } catch (JSONException expected) {
            assertTrue(expected.getMessage().contains("overAllRating"));
        }
        // City reads its key leniently: a reply without it still succeeds but carries no data.
        AppData city = new NumerologyParser().parseApiResponse("", success("{'other':'c'}"), "GET_COMPATIBILITY_WITH_CITY");
        assertTrue(city.isSucceeded());
        assertNull(city.getData());
        // An unknown tag gets no result object at all.
        assertNull(new NumerologyParser().parseApiResponse("", success("{}"), "NO_SUCH_TAG"));
    }

    @Test
    public void nameSuggestionsPairNumbersWithTheirLettersOrFallBack() throws Exception {
        // Type 2 is the birth-date reading; its suggested numbers and letters pair by index into
        // lines such as 2 -> B,K,T.
        NumerologyData dob = relations();
        dob.setSuggestedNameNos("[2,6]");
        dob.setSuggestedNameChars("[\"B,K,T\",\"F,O,X\"]");
        List<String> texts = AppHost.visibleTexts(result(2, dob, null));
        assertTrue(texts.toString(), texts.contains("2 -> B,K,T\n6 -> F,O,X"));
        assertTrue(texts.contains("NOTE : Add any of the above alphabets in your Name to get the friendly name number"));
        // Letters given as the text null drop the pairing, so the numbers show as 2,6 and the note
        // is hidden.
        dob.setSuggestedNameChars("null");
        texts = AppHost.visibleTexts(result(2, dob, null));
        assertTrue(texts.contains("2,6"));
        assertFalse(texts.toString().contains("NOTE"));
        // With no numbers at all, the section shows No Suggestions.
        dob.setSuggestedNameNos(null);
        assertTrue(AppHost.visibleTexts(result(2, dob, null)).contains("No Suggestions"));

        NumerologyData child = relations();
        // Type 5 splits this text at the newline. The list's numbers show as 1,3, the second line
        // becomes the detail, and the letter groups are joined into one comma list rather than
        // paired.
        child.setSuggestedNameNumbers("[1,3]\nNumbers friendly with both");
        child.setSuggestedNameChars("[\"A,J,S\",\"C,L,U\"]");
        texts = AppHost.visibleTexts(result(5, child, null));
        assertTrue(texts.toString(), texts.containsAll(List.of("1,3", "Numbers friendly with both", "A,J,S,C,L,U")));
        // a text without a second line shows no detail line
        assertTrue(texts.get(texts.indexOf("Neutral (6 & 7)") + 1).startsWith("Relationship between"));
    }

    @Test
    public void addressHeadingFollowsTheHouseTypeAndBrandRowsPairByIndex() throws Exception {
        NumerologyData address = new NumerologyData();
        // The two-line text shows as a value with its detail; the house type PERMANENT selects the
        // destiny/conductor heading.
        address.setCompatibilityWithAddress("Neutral (5 & 7)\nNeither helps");
        // House numbers given as the text null show No Suggestions.
        address.setSuggestedHouseNo("null");
        List<String> texts = AppHost.visibleTexts(result(4, address, "PERMANENT"));
        assertTrue(texts.containsAll(List.of("Relationship between Your Destiny/Conductor No. & Address", "Neutral (5 & 7)",
                "Neither helps", "No Suggestions")));

        NumerologyData brand = new NumerologyData();
        brand.setMainResult("Friendly (5 & 1)");
        brand.setDetailResult("Neutral (7 & 1)\nNeither helps");
        // Type 26 shows the brand rows in order, with each number followed by the letters at the
        // same index.
        brand.setSuggestedBrandNo(new String[]{"1", "5"});
        brand.setSuggestedBrandChars(new String[]{"A,J,S", "E,N,W"});
        texts = AppHost.visibleTexts(result(26, brand, null));
        // The first visible 1 marks the start of the rows, so the four texts from there must
        // alternate number and letters.
        int row = texts.indexOf("1");
        assertEquals(List.of("1", "A,J,S", "5", "E,N,W"), texts.subList(row, row + 4));
        assertTrue(texts.containsAll(List.of("Friendly (5 & 1)", "Neutral (7 & 1)", "Neither helps")));
    }

    @Test
    public void relationshipFormStopsAtTheFirstBlankField() throws Exception {
        // Type 0 opens the relationship form.
        Activity form = form(0);
        String required = form.getString(R.string.validation_required);
        // Only the first blank field gets an error: the complete name is flagged, while the
        // popular name, also blank, is not.
        form.findViewById(R.id.tvShowResult).performClick();
        assertEquals(required, error(form, R.id.tiLayoutCompleteName));
        assertNull(error(form, R.id.tiLayoutPopularName));
        type(form, R.id.etCompleteName, "Ravi Kumar");
        type(form, R.id.etPopularName, "Ravi");
        type(form, R.id.etDateOfBirth, "05-03-2012");
        type(form, R.id.etBirthTime, "14:30");
        // With the first four fields filled, the error moves to the place of birth and the earlier
        // error is cleared.
        form.findViewById(R.id.tvShowResult).performClick();
        assertNull(error(form, R.id.tiLayoutCompleteName));
        assertEquals(required, error(form, R.id.tiLayoutPlaceOfBirth));
        // Getting the same screen back after settling shows that the refused form started nothing.
        assertSame(form, host.settle());
    }

    @Test
    public void singleInputAndAddressFormsCheckTheirTextBeforeSending() throws Exception {
        // Type 3 shows a single input; left blank, it is flagged as required.
        Activity company = form(3);
        company.findViewById(R.id.tvShowResult).performClick();
        assertEquals(company.getString(R.string.validation_required), error(company, R.id.tiLayoutInoutDetail));

        Activity email = form(29);
        // Text ending in @ is not a whole address, so the email check fails rather than the
        // required check.
        type(email, R.id.etInputDetail, "ravi.k@");
        email.findViewById(R.id.tvShowResult).performClick();
        assertEquals(email.getString(R.string.validation_email), error(email, R.id.tiLayoutInoutDetail));

        Activity vehicle = form(25);
        // The space causes the whole text to be refused, leaving the field empty, while accepted
        // letters are turned to upper case.
        type(vehicle, R.id.etInputDetail, "mh 12");
        assertEquals("", ((TextView) vehicle.findViewById(R.id.etInputDetail)).getText().toString());
        type(vehicle, R.id.etInputDetail, "mh12ab1234");
        assertEquals("MH12AB1234", ((TextView) vehicle.findViewById(R.id.etInputDetail)).getText().toString());

        Activity address = form(4);
        type(address, R.id.etHouseNo, "B-204");
        type(address, R.id.etCompleteAddress, "Lake Road, Pune");
        // House number and address are filled but the pincode is not, so the pincode layout gets
        // the required error.
        address.findViewById(R.id.tvShowResult).performClick();
        assertEquals(address.getString(R.string.validation_required), error(address, R.id.tiLayoutPincode));
        assertSame(address, host.settle());
    }

    /** The form screen as the dashboard's know-more sheet starts it. */
    private Activity form(int type) throws Exception {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), FormDetailsActivity.class)
                .putExtra("SUB_CATEGORY_TYPE", type));
    }

    /** The result screen as the forms start it. */
    private Activity result(int type, NumerologyData data, String houseType) throws Exception {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), NumerologyResultActivity.class)
                .putExtra("SUB_CATEGORY_TYPE", type).putExtra("NUMEROLOGY_DATA", data).putExtra("HOUSE_TYPE", houseType));
    }

    /**
     * Fills the five relation texts, most with a detail line after a newline and one without, to
     * test how the screens split them.
     */
    private static NumerologyData relations() {
        NumerologyData data = new NumerologyData();
        data.setRelationshipBetweenPsychicAndNameNo("Neutral (6 & 7)");
        data.setRelationshipBetweenDestinyAndNameNo("Friendly (5 & 7)\nThey agree");
        data.setRelationshipBetweenPsychicAndDestinyNo("Friendly (6 & 5)\nThey agree");
        data.setOverAllRating("Good (4/5)\nMost agree");
        data.setRelationshipBetweenDestinyNoAndNameNo("Unfriendly (5 & 7)\nThey clash");
        return data;
    }

    /**
     * Wraps the reading in a success reply, requires success, and casts the data to
     * NumerologyData.
     */
    private static NumerologyData parse(String tag, String responseData) throws Exception {
        AppData data = new NumerologyParser().parseApiResponse("", success(responseData), tag);
        assertTrue(tag, data.isSucceeded());
        return (NumerologyData) data.getData();
    }

    private static String success(String responseData) {
        // The JSON parser accepts single-quoted strings, so replies can be written without
        // escaping; the status code is sent as a string.
        return ("{'message':'success','responseStatus':{'statusCode':'200'},'responseData':" + responseData + "}");
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the layout has no error, so a cleared or never-set error passes
     * assertNull.
     */
    private static String error(Activity screen, int layoutId) {
        CharSequence error = ((TextInputLayout) screen.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }
}
