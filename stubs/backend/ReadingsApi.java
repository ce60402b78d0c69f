/*
 * Stand-in backend (see StubServer): the readings about the user — know about yourself (with and
 * without date of birth), best years for investment, colours of clothes and fruits, gemstone,
 * karmic debt, favourable alphabets, lucky zone in a city, the Lo Shu grid and the Modern Vedic
 * grid. Each is computed from the caller's stored name and date of birth (Numbers) and worded from
 * the small tables below, keyed by those numbers.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ReadingsApi {

    /** One reading for a caller whose profile it may use. */
    private interface Reading {
        Object read(StubServer.Call call, Store.User user);
    }

    // Tables keyed by a number 1-9 (index 0 unused).
    private static final String[] PLANET = {"", "Sun", "Moon", "Jupiter", "Rahu", "Mercury", "Venus", "Ketu", "Saturn", "Mars"};
    private static final String[] DAY = {"", "Sunday", "Monday", "Thursday", "Saturday", "Wednesday", "Friday", "Monday", "Saturday", "Tuesday"};
    private static final String[] COLOUR = {"", "Golden", "White", "Yellow", "Grey", "Green", "Pink", "Light blue", "Dark blue", "Red"};
    private static final String[] FRIENDS = {"", "12359", "1235", "12359", "5678", "12356", "45678", "34567", "45678", "1359"};
    private static final String[] ENEMIES = {"", "68", "489", "6", "129", "", "13", "", "12", "24"};
    private static final String[] DIRECTION = {"", "East", "North-West", "North-East", "South-West", "North", "South-East", "North-West", "West", "South"};
    private static final String[] TRAITS = {"",
            "Independent and self-driven|A natural leader who likes to be first|Can be stubborn when challenged",
            "Gentle, caring and intuitive|Works best in partnership|Moody when not appreciated",
            "Wise, disciplined and helpful|Loves learning and teaching|Can be bossy with others",
            "Practical and hard-working|Thinks differently from the crowd|Meets sudden ups and downs",
            "Quick-witted and good with money|Loves travel and change|Restless when tied down",
            "Charming, fond of comfort and beauty|Loyal to family and friends|Can spend too freely",
            "Thoughtful, spiritual and curious|Seeks the truth behind things|Keeps feelings to yourself",
            "Patient, serious and persistent|Success comes late but lasts|Carries more burdens than needed",
            "Brave, energetic and generous|Fights for what is right|Quick to anger"};
    private static final String[] GEM = {"", "Ruby", "Pearl", "Yellow sapphire", "Hessonite", "Emerald", "Diamond", "Cat's eye", "Blue sapphire", "Red coral"};
    private static final String[] CARATS = {"", "3 to 5", "4 to 6", "3 to 5", "5 to 7", "3 to 6", "0.5 to 1", "3 to 5", "3 to 5", "6 to 9"};
    private static final String[] FINGER = {"", "Ring finger", "Little finger", "Index finger", "Middle finger", "Little finger", "Middle finger", "Ring finger", "Middle finger", "Ring finger"};
    private static final String[] METAL = {"", "Gold", "Silver", "Gold", "Panchdhatu", "Gold", "Platinum", "Panchdhatu", "Panchdhatu", "Copper"};
    private static final String[] TIME = {"", "Within an hour after sunrise", "In the evening", "Before noon", "After sunset", "Two hours after sunrise", "At sunrise", "Before sunrise", "Two hours before sunset", "One hour after sunrise"};
    private static final String[] FRUITS = {"", "Orange|Mango", "Coconut|Lychee", "Banana|Pineapple", "Blackberry|Figs", "Guava|Green apple", "Pomegranate|Strawberry", "Blueberry|Grapes", "Jamun|Black grapes", "Apple|Cherry"};
    private static final String[] VEGETABLES = {"", "Carrot|Pumpkin", "Cauliflower|Radish", "Corn|Yellow capsicum", "Mushroom|Brinjal", "Spinach|Peas", "Beetroot|Onion", "Cabbage|Turnip", "Purple cabbage|Black beans", "Tomato|Red capsicum"};
    private static final String[] MISSING = {"",
            "Finds it hard to speak up for your own ideas.",
            "Lacks patience and sensitivity; intuition is weak.",
            "Lacks imagination and confidence in planning.",
            "Finds discipline and order hard; efforts feel unrewarded.",
            "Lacks balance; feelings and words swing.",
            "Home and family life needs more care.",
            "Disappointments come before lessons are learnt.",
            "Money is hard to hold and details are easy to miss.",
            "Lacks drive; goals are left unfinished."};
    private static final String[] REMEDY = {"",
            "Wear a copper ring and offer water to the rising Sun.",
            "Drink water from a silver glass and wear white on Mondays.",
            "Apply a saffron tilak and wear yellow on Thursdays.",
            "Keep a small plant in the south-west of your home.",
            "Keep green plants at home and wear green on Wednesdays.",
            "Keep fresh flowers at home and wear pink on Fridays.",
            "Feed stray dogs and meditate daily.",
            "Donate black sesame on Saturdays and keep your desk tidy.",
            "Wear red on Tuesdays and donate red lentils."};
    private static final String[] REPEATED = {"",
            "Expresses yourself strongly; take care not to dominate.",
            "Very sensitive and easily hurt; guard your moods.",
            "Lives in a world of ideas; finish what you plan.",
            "Hard-working but rigid; leave room for rest.",
            "Restless energy; take on one task at a time.",
            "Worries about home; let others carry some of the load.",
            "Learns through losses; they bring spiritual growth.",
            "Strong with money and detail but can be stubborn.",
            "Idealistic and quick to anger; channel it into causes."};
    private static final String[] RELATION = {"friendly", "neutral", "not friendly"};
    private static final String[] RELATION_TEXT = {
            "These numbers support each other: what you aim for and what life brings pull the same way.",
            "These numbers neither help nor hinder each other: results follow the effort you put in.",
            "These numbers pull apart: plans may meet delays, so lean on friendly dates and colours."};
    /** Karmic debt numbers with their lessons. */
    private static final int[] KARMIC = {13, 14, 16, 19};
    private static final String[] KARMIC_TEXT = {
            "Laziness in a past life: success comes through steady work and no shortcuts.",
            "Freedom misused in a past life: keep moderation and keep your word.",
            "Ego and broken bonds in a past life: humility and honesty rebuild what falls.",
            "Power misused in a past life: learn to ask for and accept help."};
    /** The weekdays with the number of the planet that rules each. */
    private static final String[] WEEKDAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final int[] WEEKDAY_NO = {2, 9, 5, 3, 6, 8, 1};
    /** The fixed Lo Shu square. */
    private static final int[][] LO_SHU = {{4, 9, 2}, {3, 5, 7}, {8, 1, 6}};

    static void register(StubServer server) {
        on(server, "GET", "/numerology/user/knowaboutyourself", true,
                (call, u) -> knowAboutYourself(u.fullName, u.dateOfBirth));
        on(server, "GET", "/numerology/user/knowaboutyourself_without_dob", false, (call, u) -> {
            int n = Numbers.of(u.fullName);
            JSONArray list = new JSONArray();
            list.put("Your Name no. is " + n + " (" + u.fullName + "), ruled by " + PLANET[n] + ".");
            for (String trait : TRAITS[n].split("\\|")) list.put(trait + ".");
            return list;
        });
        on(server, "GET", "/numerology/user/getbesttimeforinvestment", true, (call, u) -> {
            int destiny = Numbers.destiny(u.dateOfBirth);
            JSONArray years = new JSONArray();
            for (int y = thisYear(); years.length() < 5 && y < thisYear() + 30; y++) {
                if (relation(destiny, Numbers.reduce(y)) == 0) years.put(String.valueOf(y));
            }
            return object("bestYearForInvestment", years);
        });
        on(server, "GET", "/numerology/user/getcolorofclothes", true, (call, u) -> {
            JSONArray days = new JSONArray();
            for (int i = 0; i < WEEKDAYS.length; i++) {
                days.put(object("day", WEEKDAYS[i], "color", COLOUR[dayNumber(Numbers.psychic(u.dateOfBirth), i)]));
            }
            return object("clothColors", days);
        });
        on(server, "GET", "/numerology/user/getluckyfruits", true, (call, u) -> {
            JSONArray days = new JSONArray();
            for (int i = 0; i < WEEKDAYS.length; i++) {
                int n = dayNumber(Numbers.destiny(u.dateOfBirth), i);
                days.put(object("day", WEEKDAYS[i], "color", COLOUR[n],
                        "fruits", array(FRUITS[n].split("\\|")), "vegetables", array(VEGETABLES[n].split("\\|"))));
            }
            return days;
        });
        on(server, "GET", "/numerology/user/luckygemstone", true, (call, u) -> {
            int p = Numbers.psychic(u.dateOfBirth);
            return object("gemstone", GEM[p] + " (stone of " + PLANET[p] + ", your Psychic no. " + p + ")",
                    "weight", CARATS[p], "dayForWearing", DAY[p], "timeForWearing", TIME[p],
                    "wearingFinger", FINGER[p] + " of the right hand",
                    "procedure", "Dip the " + GEM[p] + " ring in raw milk and Ganga water the night before. On "
                            + DAY[p] + ", " + TIME[p].toLowerCase() + ", face east, chant the mantra of " + PLANET[p]
                            + " 108 times and wear it on your " + FINGER[p].toLowerCase() + ".",
                    "metalToBeUsed", METAL[p]);
        });
        on(server, "GET", "/numerology/karmicdebt/numbers", true, (call, u) -> {
            int[] d = Numbers.date(u.dateOfBirth);
            int dateTotal = Numbers.total(digits(u.dateOfBirth));
            int nameTotal = Numbers.total(u.fullName);
            JSONArray debts = new JSONArray();
            addKarmicDebt(debts, d[2], "day of birth");
            addKarmicDebt(debts, dateTotal, "date of birth");
            addKarmicDebt(debts, nameTotal, "name");
            return object("history", "Karmic debt numbers 13, 14, 16 and 19 show lessons carried over from past lives."
                            + " They are read in the unreduced sums: your day of birth " + d[2] + ", your date of birth "
                            + dateTotal + " and your name " + nameTotal + ".",
                    "karmicDebtDatas", debts);
        });
        on(server, "GET", "/numerology/user/getmostfavourablealphabet", true, (call, u) -> {
            int p = Numbers.psychic(u.dateOfBirth), destiny = Numbers.destiny(u.dateOfBirth);
            JSONArray letters = new JSONArray();
            for (char c = 'A'; c <= 'Z'; c++) {
                int v = Numbers.letterValue(c);
                if (v == p || v == destiny) letters.put(String.valueOf(c));
            }
            return letters;
        });
        Reading luckyZone = (call, u) -> {
            String city = call.body.optString("city", u.placeOfBirth).trim();
            int n = Numbers.of(u.fullName);
            Set<String> directions = new LinkedHashSet<>();
            JSONArray zones = new JSONArray();
            directions.add(DIRECTION[n]);
            zones.put(DIRECTION[n] + " " + city + " (your Name no. " + n + ")");
            for (char f : FRIENDS[n].toCharArray()) {
                if (zones.length() < 3 && directions.add(DIRECTION[f - '0'])) {
                    zones.put(DIRECTION[f - '0'] + " " + city + " (friendly no. " + f + ")");
                }
            }
            return object("luckyZone", zones);
        };
        on(server, "POST", "/numerology/user/getluckyzone", false, luckyZone);
        on(server, "GET", "/numerology/user/getluckyzone", false, luckyZone);
        on(server, "GET", "/numerology/missingnumber/loshugrid", true, (call, u) -> {
            int[] count = digitCounts(u.dateOfBirth);
            JSONArray grid = new JSONArray(), missing = new JSONArray(), repeated = new JSONArray();
            for (int[] row : LO_SHU) {
                JSONArray cells = new JSONArray();
                for (int cell : row) cells.put(String.valueOf(cell));
                grid.put(cells);
            }
            for (int n = 1; n <= 9; n++) {
                if (count[n] == 0) {
                    missing.put(object("missingNumber", String.valueOf(n), "effectOfMissingNumber", array(MISSING[n]),
                            "remedies", array(REMEDY[n])));
                } else if (count[n] > 1) {
                    repeated.put(object("repeatedNumber", new String(new char[count[n]]).replace('\0', (char) ('0' + n)),
                            "frequency", count[n], "effects",
                            array("Number " + n + " appears " + count[n] + " times in your date of birth.", REPEATED[n])));
                }
            }
            return object("luShoGrid", grid, "repeatedNumberEffects", repeated, "missingNumberEffectAndRemedies", missing,
                    "loShuGridIntroduction", "The Lo Shu square 4 9 2 / 3 5 7 / 8 1 6 holds the digits of your date of birth "
                            + display(u.dateOfBirth) + ": " + missing.length() + " numbers are missing and "
                            + repeated.length() + " repeat. Tap a number to read its effects.");
        });
        on(server, "GET", "/numerology/missingnumber/vedic", true, (call, u) -> {
            int p = Numbers.psychic(u.dateOfBirth), destiny = Numbers.destiny(u.dateOfBirth);
            int[] count = digitCounts(u.dateOfBirth);
            count[p]++;
            count[destiny]++;
            List<Integer> missing = new ArrayList<>();
            for (int n = 1; n <= 9; n++) if (count[n] == 0) missing.add(n);
            String description = "In the Modern Vedic grid your Driver no. " + p + " and Conductor no. " + destiny
                    + " join the digits of " + display(u.dateOfBirth) + ". ";
            description += missing.isEmpty() ? "No number is missing: your grid is complete."
                    : missing.size() + " numbers stay missing. Missing " + missing.get(0) + ": " + MISSING[missing.get(0)]
                    + " Remedy: " + REMEDY[missing.get(0)];
            return object("vedicMissingNumbers", new JSONArray(missing), "description", description);
        });
    }

    /** Know about yourself, from a name and a date of birth. */
    static JSONObject knowAboutYourself(String name, String dateOfBirth) {
        int p = Numbers.psychic(dateOfBirth), destiny = Numbers.destiny(dateOfBirth), nameNo = Numbers.of(name);
        int day = Numbers.date(dateOfBirth)[2], relation = relation(p, destiny);
        String second = "", avoid = "";
        for (char f : FRIENDS[p].toCharArray()) if (f - '0' != p && second.isEmpty()) second = datesOf(f - '0');
        for (char e : ENEMIES[p].toCharArray()) avoid += (avoid.isEmpty() ? "" : ", ") + datesOf(e - '0');
        JSONArray years = new JSONArray();
        for (int y = thisYear(); y < thisYear() + 10; y++) {
            if (Numbers.reduce(y) == p || Numbers.reduce(y) == destiny) years.put(String.valueOf(y));
        }
        return object("psychicNo", String.valueOf(p), "destinyNo", String.valueOf(destiny), "nameNo", String.valueOf(nameNo),
                "rulingPlanet", PLANET[p], "luckyDay", DAY[p], "luckyColor", COLOUR[p] + ", " + COLOUR[destiny],
                "characteristics", array(TRAITS[p].split("\\|")),
                "dateBestOption", datesOf(p), "dateSecondBestOption", second,
                "dateToBeAvoided", avoid.isEmpty() ? "None" : avoid,
                "relationBetweenPsychicNoAndDestinyNo", "Psychic no. " + p + " and Destiny no. " + destiny + " are "
                        + RELATION[relation] + "\n" + RELATION_TEXT[relation],
                "psychicNoDefinition", "Your Psychic/Driver no. " + p + " comes from the day you were born (" + day
                        + "). It drives how you see yourself and your daily choices.",
                "destinyNoDefinition", "Your Destiny/Conductor no. " + destiny + " is the sum of every digit of "
                        + display(dateOfBirth) + ". It shows what life brings you, most of all after 35.",
                "luckyYears", years);
    }

    private static void on(StubServer server, String method, String path, boolean needsDateOfBirth, Reading reading) {
        server.on(method, path, call -> {
            if (call.user == null) return StubServer.sessionExpired();
            if (needsDateOfBirth) {
                try {
                    Numbers.date(call.user.dateOfBirth);
                } catch (RuntimeException e) {
                    return StubServer.fail(0, "Please add your date of birth to your profile");
                }
            }
            return reading.read(call, call.user);
        });
    }

    /** 0 friendly, 1 neutral, 2 not friendly: how number b stands to number a. */
    private static int relation(int a, int b) {
        return FRIENDS[a].indexOf('0' + b) >= 0 ? 0 : ENEMIES[a].indexOf('0' + b) >= 0 ? 2 : 1;
    }

    /** The number to follow on a weekday: the day's own when friendly with yours, else yours. */
    private static int dayNumber(int own, int weekday) {
        return relation(own, WEEKDAY_NO[weekday]) == 0 ? WEEKDAY_NO[weekday] : own;
    }

    /** The days of a month whose digits reduce to n. */
    private static String datesOf(int n) {
        StringBuilder dates = new StringBuilder();
        for (int d = 1; d <= 31; d++) if (Numbers.reduce(d) == n) dates.append(dates.length() > 0 ? ", " : "").append(d);
        return dates.toString();
    }

    /** A karmic debt number met on the way from an unreduced sum down to one digit, if any. */
    private static void addKarmicDebt(JSONArray debts, int total, String where) {
        for (int t = total; t > 9; t = sumOfDigits(t)) {
            for (int k = 0; k < KARMIC.length; k++) {
                if (t == KARMIC[k]) {
                    debts.put(object("applicableKarmicDebt", String.valueOf(t), "description",
                            KARMIC_TEXT[k] + " (found in your " + where + ")"));
                    return;
                }
            }
        }
    }

    private static int sumOfDigits(int n) {
        int s = 0;
        for (; n > 0; n /= 10) s += n % 10;
        return s;
    }

    /** How often each digit 1-9 occurs in the date of birth. */
    private static int[] digitCounts(String dateOfBirth) {
        int[] count = new int[10];
        for (char c : digits(dateOfBirth).toCharArray()) count[c - '0']++;
        count[0] = 0;
        return count;
    }

    /** The date of birth as the digits ddMMyyyy. */
    private static String digits(String dateOfBirth) {
        return display(dateOfBirth).replace("-", "");
    }

    private static String display(String dateOfBirth) {
        int[] d = Numbers.date(dateOfBirth);
        return String.format("%02d-%02d-%04d", d[2], d[1], d[0]);
    }

    private static int thisYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    private static JSONObject object(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) StubServer.put(json, (String) keysAndValues[i], keysAndValues[i + 1]);
        return json;
    }

    private static JSONArray array(String... values) {
        return StubServer.array((Object[]) values);
    }
}
