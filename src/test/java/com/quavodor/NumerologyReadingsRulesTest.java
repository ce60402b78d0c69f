/*
 * Checks the rules under the user's readings at two levels. NumerologyParser is fed hand-written
 * envelopes through parse and ok, and NumerologyResultActivity is started through open with
 * hand-built data in its bundle instead of a server reply. Each tag in TAGS must turn a failure
 * envelope into an unsucceeded AppData. The success cases pin how numbers become strings, which
 * missing fields are left null or empty, and which missing fields make the parse throw. The screen
 * tests then check fallback texts, hidden views, joined lists and a list row that is bound a
 * second time.
 */
package com.quavodor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.application.model.data.AppData;
import com.quavodor.modules.appointment.controller.activities.AppointmentActivity;
import com.quavodor.modules.numerology.controller.activities.NumerologyResultActivity;
import com.quavodor.modules.numerology.model.data.BestInvestmentYearData;
import com.quavodor.modules.numerology.model.data.ColorData;
import com.quavodor.modules.numerology.model.data.KarmicDebtData;
import com.quavodor.modules.numerology.model.data.LoShuResponseData;
import com.quavodor.modules.numerology.model.data.LuckyZoneData;
import com.quavodor.modules.numerology.model.data.VedicNumeroResponseData;
import com.quavodor.modules.numerology.model.data.YourselfData;
import com.quavodor.modules.numerology.model.parser.NumerologyParser;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules under the readings about the user: how the parser reads each reply (and a failure),
 * how the result screens split, join and pair what they are given, and the Lo Shu screen without
 * repeated numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class NumerologyReadingsRulesTest {

    /**
     * Every parser tag these readings use; the failure envelope is run against each one.
     */
    private static final String[] TAGS = {"GET_KNOW_ABOUT_YOURSELF", "GET_KNOW_ABOUT_YOURSELF_WITHOUT_DOB",
            "GET_BEST_YEARS_OF_INVESTMENT", "GET_COLOUR_OF_CLOTH", "GET_COLOUR_OF_FRUIT", "GET_LUCKY_GEM_STONE",
            "GET_KARMIC_DEBT", "GET_MOST_FAVOURABLE_ALPHABET", "GET_LUCKY_ZONE_IN_CITY", "LO_SHU_GRID", "VEDIC_NUMERO"};

    /**
     * Fresh for each test; only the Lo Shu test signs in, while the other screens get their data
     * from the bundle.
     */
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
    public void parserReadsEachReplyAndFailsOnTheFailureEnvelope() throws Exception {
        for (String tag : TAGS) {
            // statusCode is a string in the envelope, yet the parser must report it as the number
            // 1 and mark the reply failed, whatever the tag.
            AppData failed = parse(tag, "{\"message\":\"No profile\",\"responseStatus\":{\"statusCode\":\"1\"},\"responseData\":null}");
            assertFalse(tag, failed.isSucceeded());
            assertEquals(tag, 1, failed.getErrorCode());
        }

        // psychicNo is a JSON number here while the other numbers are strings; it must come back
        // as the string "6".
        YourselfData yourself = (YourselfData) ok("GET_KNOW_ABOUT_YOURSELF", "{\"psychicNo\":6,\"destinyNo\":\"5\",\"nameNo\":\"7\","
                + "\"rulingPlanet\":\"Venus\",\"luckyDay\":\"Friday\",\"luckyColor\":\"Pink\",\"dateBestOption\":\"6, 15\","
                + "\"dateSecondBestOption\":\"5\",\"dateToBeAvoided\":\"1\",\"relationBetweenPsychicNoAndDestinyNo\":\"a\\nb\","
                + "\"psychicNoDefinition\":\"p\",\"destinyNoDefinition\":\"d\"}");
        assertEquals("6", yourself.getPsychicNo());
        // characteristics and luckyYears are absent, and the parser leaves them null rather than
        // failing.
        assertNull(yourself.getCharacteristics());
        assertNull(yourself.getLuckyYears());
        // psychicNo alone is not enough: without the other fields this parse throws.
        assertThrows("GET_KNOW_ABOUT_YOURSELF", "{\"psychicNo\":\"6\"}");

        // The list keeps the reply's order, with no sorting.
        assertEquals(Arrays.asList("b", "a"), ok("GET_KNOW_ABOUT_YOURSELF_WITHOUT_DOB", "[\"b\",\"a\"]"));
        // A reply without bestYearForInvestment gives an empty list, not null and not an
        // exception.
        assertTrue(((List<?>) ok("GET_BEST_YEARS_OF_INVESTMENT", "{}")).isEmpty());
        assertEquals("2027", ((List<BestInvestmentYearData>) ok("GET_BEST_YEARS_OF_INVESTMENT",
                "{\"bestYearForInvestment\":[\"2027\"]}")).get(0).getYear());
        assertEquals("Pink", ((List<ColorData>) ok("GET_COLOUR_OF_CLOTH",
                "{\"clothColors\":[{\"day\":\"Friday\",\"color\":\"Pink\"}]}")).get(0).getColour());
        // The fruit entry carries fruits but no vegetables list, and the parser throws on it.
        assertThrows("GET_COLOUR_OF_FRUIT", "[{\"day\":\"Friday\",\"color\":\"Pink\",\"fruits\":[\"Figs\"]}]");
        // gemstone alone, without the wearing details, makes this parse throw too.
        assertThrows("GET_LUCKY_GEM_STONE", "{\"gemstone\":\"Diamond\"}");

        // The applicable debt comes once as a string and once as a number; both are read as
        // strings, in order, into a list that pairs by index with the descriptions.
        KarmicDebtData karmic = (KarmicDebtData) ok("GET_KARMIC_DEBT", "{\"history\":\"h\",\"karmicDebtDatas\":["
                + "{\"applicableKarmicDebt\":\"13\",\"description\":\"x\"},{\"applicableKarmicDebt\":19,\"description\":\"y\"}]}");
        assertEquals(Arrays.asList("13", "19"), karmic.getApplicableKarmicDebtList());
        assertEquals(Arrays.asList("x", "y"), karmic.getDescriptionList());
        // history without karmicDebtDatas throws, unlike the empty objects of the list readings,
        // which give empty lists.
        assertThrows("GET_KARMIC_DEBT", "{\"history\":\"h\"}");
        assertTrue(((List<LuckyZoneData>) ok("GET_LUCKY_ZONE_IN_CITY", "{}")).isEmpty());

        // The grid is read row by row into strings, so [1][2] is the second row's third number, 7.
        LoShuResponseData loShu = (LoShuResponseData) ok("LO_SHU_GRID", "{\"luShoGrid\":[[4,9,2],[3,5,7],[8,1,6]]}");
        assertEquals("7", loShu.getLuShoGrid()[1][2]);
        // With only the grid given, both effect arrays stay null.
        assertNull(loShu.getRepeatedNumberEffects());
        assertNull(loShu.getMissingNumberEffectAndRemedies());
        loShu = (LoShuResponseData) ok("LO_SHU_GRID", "{\"repeatedNumberEffects\":[{\"repeatedNumber\":11,\"frequency\":2}],"
                + "\"missingNumberEffectAndRemedies\":[{\"missingNumber\":3,\"remedies\":[\"r\"]}]}");
        // Numbers inside the effect entries become strings as well, and a missing effects array
        // stays null.
        assertEquals("11", loShu.getRepeatedNumberEffects()[0].getRepeatedNumber());
        assertNull(loShu.getRepeatedNumberEffects()[0].getEffects());
        assertEquals("3", loShu.getMissingNumberEffectAndRemedies()[0].getMissingNumber());
        assertArrayEquals(new String[]{"r"}, loShu.getMissingNumberEffectAndRemedies()[0].getRemedies());
        // A null responseData makes the Lo Shu parse throw.
        assertThrows("LO_SHU_GRID", null);
        // Numeric missing numbers come back as a String array.
        assertArrayEquals(new String[]{"2", "8"}, ((VedicNumeroResponseData) ok("VEDIC_NUMERO",
                "{\"vedicMissingNumbers\":[2,8]}")).getVedicMissingNumbers());
    }

    @Test
    public void resultScreensSplitAndJoinWhatTheyAreGiven() throws Exception {
        // Only the psychic number and the relation are set, so the rest of the screen has to cope
        // with null fields.
        YourselfData yourself = new YourselfData();
        yourself.setPsychicNo("6");
        yourself.setRelationBetweenPsychicNoAndDestinyNo("friendly");
        Bundle bundle = new Bundle();
        bundle.putParcelable("YOURSELF_DATA", yourself);
        Activity screen = open(12, bundle);
        // A relation with no line break fills the main text alone, and the detail view under it
        // stays hidden.
        assertEquals("friendly", text(screen, R.id.tv_main_2));
        assertFalse(screen.findViewById(R.id.tv_detail_2).isShown());
        // The eighth main text falls back to this text when its data is unset.
        assertEquals("No Suggestions", text(screen, R.id.tv_main_8));

        bundle = new Bundle();
        // A plain list of strings goes to the screen with a screen index of 1 instead of a
        // YourselfData.
        bundle.putStringArrayList("YOURSELF_DATA_LIST", new ArrayList<>(Arrays.asList("Calm.", "Kind.")));
        bundle.putInt("YOURSELF_RESULT_SCREEN", 1);
        screen = open(12, bundle);
        // Entries are joined with a blank line between them and nothing after the last one.
        assertEquals("Calm.\n\nKind.", text(screen, R.id.tv_detail_1));
        // The bottom bar is hidden on this variant.
        assertFalse(screen.findViewById(R.id.bottomLL).isShown());

        KarmicDebtData karmic = new KarmicDebtData();
        karmic.setHistory("h");
        // An empty list, not null, is what brings up the no-debt text.
        karmic.setApplicableKarmicDebtList(new ArrayList<>());
        bundle = new Bundle();
        bundle.putParcelable("KARMIC_DEBT_DATA", karmic);
        assertEquals("No Karmic Debt for you", text(open(17, bundle), R.id.tv_main_2));

        bundle = new Bundle();
        bundle.putParcelableArrayList("ALPHABET_DATA_LIST", new ArrayList<>());
        // An empty alphabet list shows the fallback text in the first main view.
        assertEquals("No Suggestions", text(open(18, bundle), R.id.tv_main_1));

        ColorData friday = new ColorData();
        friday.setDay("Friday");
        friday.setColour("Pink");
        friday.setFruitList(new ArrayList<>(Arrays.asList("Figs", "Plums")));
        friday.setVegetableList(new ArrayList<>());
        bundle = new Bundle();
        bundle.putParcelableArrayList("COLOR_DATA_LIST", new ArrayList<>(Arrays.asList(friday)));
        screen = open(15, bundle);
        // Each fruit is followed by a newline, the last one too, so two fruits give
        // "Figs\nPlums\n".
        assertEquals("Figs\nPlums\n", text(screen, R.id.tv_fruit));
        // An empty vegetable list hides the vegetables heading.
        assertFalse(screen.findViewById(R.id.tv_vegetable_heading).isShown());
    }

    @Test
    public void aFruitRowReusedForADayWithoutFruitsShowsNoneOfTheOldOnes() throws Exception {
        ColorData friday = new ColorData();
        friday.setDay("Friday");
        friday.setColour("Pink");
        friday.setFruitList(new ArrayList<>(Arrays.asList("Figs")));
        friday.setVegetableList(new ArrayList<>(Arrays.asList("Okra")));
        ColorData saturday = new ColorData();
        saturday.setDay("Saturday");
        saturday.setColour("Blue");
        // Unlike Friday, Saturday has no fruit list at all and an empty vegetable list.
        saturday.setVegetableList(new ArrayList<>());
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("COLOR_DATA_LIST", new ArrayList<>(Arrays.asList(friday, saturday)));
        RecyclerView list = open(15, bundle).findViewById(R.id.rvResult);
        // Position 0 is Friday's row, already filled with its fruit and vegetable.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // the list binds a row it made for one day to another day when it reuses it
        list.getAdapter().bindViewHolder(row, 1);
        // After the rebind only the day heading and the colour may be visible, so Friday's fruit
        // and vegetable texts must have been cleared or hidden.
        assertEquals(Arrays.asList("For Saturday", "Blue"), AppHost.visibleTexts(row.itemView));
    }

    @Test
    public void loShuGridWithoutRepeatedNumbersStillBooksAnAppointment() throws Exception {
        // Nothing but the type goes into the bundle here; for this user rn_item1 is expected to
        // stay hidden.
        host.signIn("Ravi Nair", "9876500000", "1987-06-25");
        Bundle bundle = new Bundle();
        bundle.putInt("SUB_CATEGORY_TYPE", 20);
        Activity screen = host.start(new Intent(RuntimeEnvironment.getApplication(), NumerologyResultActivity.class).putExtras(bundle));
        assertEquals("Repeated Number", text(screen, R.id.heading2));
        assertEquals("Missing Numbers", text(screen, R.id.heading1));
        assertFalse(screen.findViewById(R.id.rn_item1).isShown());
        screen.findViewById(R.id.book_appointment).performClick();
        // The appointment button must still open the appointments while the repeated-number area
        // is empty.
        assertTrue(host.waitFor(() -> host.top() instanceof AppointmentActivity));
    }

    private Activity open(int type, Bundle bundle) throws Exception {
        // Writes the type into the caller's bundle, so reusing a bundle overwrites its previous
        // type.
        bundle.putInt("SUB_CATEGORY_TYPE", type);
        return host.start(new Intent(RuntimeEnvironment.getApplication(), NumerologyResultActivity.class).putExtras(bundle));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AppData parse(String tag, String response) throws JSONException {
        // The tag picks which reading the body is parsed as; the URL argument is passed empty.
        return new NumerologyParser().parseApiResponse("", response, tag);
    }

    private static Object ok(String tag, String responseData) throws JSONException {
        // Wraps the reading in a success envelope with statusCode 200, so each case writes only
        // its responseData; an unsucceeded result fails the test before any data is returned.
        AppData data = parse(tag, "{\"message\":\"success\",\"responseStatus\":{\"statusCode\":\"200\"},\"responseData\":"
                + responseData + "}");
        assertTrue(tag, data.isSucceeded());
        return data.getData();
    }

    private static void assertThrows(String tag, String responseData) {
        try {
            ok(tag, responseData);
            // fail throws an AssertionError, not a JSONException, so a parse that wrongly succeeds
            // is not swallowed by the catch below.
            fail(tag + " read an incomplete reply");
        } catch (JSONException expected) {
            // the screen shows the parse error as a toast
        }
    }
}
