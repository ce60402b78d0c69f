/*
 * Stand-in backend (see StubServer): the compatibility readings under /numerology/compatibilitywith/.
 * Each compares numbers worked out (with Numbers) from what is sent and from the caller's stored
 * name and date of birth, and writes "short verdict\nexplanation" texts from the small tables below.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class NumerologyApi {

    private static final int FRIENDLY = 0, NEUTRAL = 1, UNFRIENDLY = 2;

    /** This stand-in's own table: the numbers each of 1-9 is friendly with, and unfriendly with. */
    private static final String[] FRIENDS = {"", "12359", "1235", "12359", "15678", "12356", "45678", "1456", "4567", "1359"};
    private static final String[] ENEMIES = {"", "8", "489", "6", "29", "", "3", "", "128", "24"};

    private static final String[] VERDICT = {"Friendly", "Neutral", "Unfriendly"};
    private static final String[] MEANING = {
            "%s %d and %s %d support each other: they share aims and make each other stronger.",
            "%s %d and %s %d neither help nor hinder each other: the result rests on effort.",
            "%s %d and %s %d pull in different directions: expect friction and go carefully."};
    private static final String[] RATING = {"", "Difficult", "Challenging", "Average", "Good", "Excellent"};
    private static final String[] RATING_MEANING = {"",
            "Most of the numbers clash; this bond needs a great deal of patience.",
            "More numbers clash than agree; give each other room and time.",
            "The numbers are balanced; care on both sides keeps it steady.",
            "Most of the numbers agree; this is a warm and helpful bond.",
            "Every number agrees; this is a natural and lasting match."};

    static void register(StubServer server) {
        server.on("POST", "/numerology/compatibilitywith/lifepartner", call -> relationship(call, false));
        server.on("POST", "/numerology/compatibilitywith/child", call -> relationship(call, true));
        server.on("POST", "/numerology/compatibilitywith/childwithdob", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            String name = call.body.optString("completeName").trim();
            String dob = dateOf(call.body.optString("dob"));
            if (name.isEmpty() || dob == null) return StubServer.fail(0, "Please send the child's name and date of birth");
            int psychic = Numbers.psychic(dob), destiny = Numbers.destiny(dob), nameNo = Numbers.of(name);
            JSONObject data = new JSONObject();
            StubServer.put(data, "relationshipBetweenPsychicAndDestinyNo", verdict("His/her psychic number", psychic, "destiny number", destiny));
            StubServer.put(data, "relationshipBetweenPsychicAndNameNo", verdict("His/her psychic number", psychic, "name number", nameNo));
            StubServer.put(data, "relationshipBetweenDestinyNoAndNameNo", verdict("His/her destiny number", destiny, "name number", nameNo));
            StubServer.put(data, "overAllRating", rating(psychic, destiny, psychic, nameNo, destiny, nameNo));
            List<Integer> suggested = friendsOfBoth(psychic, destiny);
            StubServer.put(data, "suggestedNameNumbers", suggested.isEmpty() ? "null" : new JSONArray(suggested).toString());
            StubServer.put(data, "suggestedNameChars", suggested.isEmpty() ? "null" : letterGroups(suggested).toString());
            return data;
        });
        server.on("GET", "/numerology/compatibilitywith/dob", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            String dob = dateOf(call.user.dateOfBirth);
            if (dob == null) return StubServer.fail(0, "Please add your date of birth to your profile");
            int psychic = Numbers.psychic(dob), destiny = Numbers.destiny(dob), nameNo = Numbers.of(call.user.fullName);
            List<Integer> suggested = friendsOfBoth(psychic, destiny);
            suggested.remove(Integer.valueOf(nameNo));
            JSONObject data = new JSONObject();
            StubServer.put(data, "relationshipBetweenPsychicAndNameNo", verdict("Your psychic number", psychic, "name number", nameNo));
            StubServer.put(data, "relationshipBetweenDestinyAndNameNo", verdict("Your destiny number", destiny, "name number", nameNo));
            StubServer.put(data, "suggestedNameNos", suggested.isEmpty() ? "null" : new JSONArray(suggested).toString());
            StubServer.put(data, "suggestedNameChars", suggested.isEmpty() ? "null" : letterGroups(suggested).toString());
            StubServer.put(data, "suggestedNameNo", suggested.isEmpty() ? "null" : String.valueOf(suggested.get(0)));
            return data;
        });
        server.on("POST", "/numerology/compatibilitywith/company", call -> {
            Object refused = refuse(call, "name");
            if (refused != null) return refused;
            int company = Numbers.of(call.body.optString("name"));
            JSONObject data = new JSONObject();
            StubServer.put(data, "relationshipBetweenNameNumber", verdict("Your name number", nameNo(call), "the company's number", company));
            StubServer.put(data, "relationshipBetweenPsychicAndNameNumber", verdict("Your psychic number", Numbers.psychic(dateOf(call.user.dateOfBirth)), "the company's number", company));
            return data;
        });
        server.on("POST", "/numerology/compatibilitywith/residentialaddress", call -> {
            Object refused = refuse(call, "houseNo");
            if (refused != null) return refused;
            int house = Numbers.of(call.body.optString("houseNo"));
            boolean temporary = call.body.optBoolean("temp");
            String dob = dateOf(call.user.dateOfBirth);
            int own = temporary ? Numbers.psychic(dob) : Numbers.destiny(dob);
            String label = temporary ? "Your psychic number" : "Your destiny number";
            List<Integer> friends = digits(FRIENDS[own]);
            JSONObject data = new JSONObject();
            StubServer.put(data, "compatibilityWithAddress", verdict(label, own, "the house number", house));
            StubServer.put(data, "suggestedHouseNo", join(friends) + "\nHouse numbers whose digits add up to these suit "
                    + label.toLowerCase() + " " + own + ".");
            return data;
        });
        server.on("GET", "/numerology/compatibilitywith/vehicle/{number}", call -> {
            Object refused = refuse(call, null);
            return refused != null ? refused : verdict("Your name number", nameNo(call), "the vehicle number", Numbers.of(call.var("number")));
        });
        server.on("POST", "/numerology/compatibilitywith/brand", call -> {
            Object refused = refuse(call, "name");
            if (refused != null) return refused;
            int brand = Numbers.of(call.body.optString("name"));
            int destiny = Numbers.destiny(dateOf(call.user.dateOfBirth)), nameNo = nameNo(call);
            List<Integer> suggested = friendsOfBoth(destiny, nameNo);
            JSONObject data = new JSONObject();
            StubServer.put(data, "relationshipBetweenDestinyAndBrandNameNo", verdict("Your destiny number", destiny, "the brand's number", brand));
            StubServer.put(data, "relationshipBetweenNameAndBrandNameNo", verdict("Your name number", nameNo, "the brand's number", brand));
            StubServer.put(data, "suggestedBrandNo", new JSONArray(suggested));
            StubServer.put(data, "suggestedBrandChars", letterGroups(suggested));
            return data;
        });
        server.on("POST", "/numerology/compatibilitywith/name", call -> {
            Object refused = refuse(call, "name");
            if (refused != null) return refused;
            JSONObject data = new JSONObject();
            StubServer.put(data, "relationshipBetweenNameNo", verdict("Your name number", nameNo(call), "the place's number", Numbers.of(call.body.optString("name"))));
            return data;
        });
        server.on("POST", "/numerology/compatibilitywith/email", call -> {
            Object refused = refuse(call, "email");
            if (refused != null) return refused;
            return verdict("Your name number", nameNo(call), "the e-mail's number", Numbers.of(call.body.optString("email")));
        });
        server.on("GET", "/numerology/compatibilitywith/number/{mobileNumber}", call -> {
            Object refused = refuse(call, null);
            return refused != null ? refused : verdict("Your psychic number", Numbers.psychic(dateOf(call.user.dateOfBirth)),
                    "the mobile number", Numbers.of(call.var("mobileNumber")));
        });
    }

    /** Life partner (his/her destiny and name numbers against yours) or child (also the psychic number). */
    private static Object relationship(StubServer.Call call, boolean child) {
        if (call.user == null) return StubServer.sessionExpired();
        String name = call.body.optString("completeName").trim();
        String dob = dateOf(call.body.optString("dob"));
        String own = dateOf(call.user.dateOfBirth);
        if (name.isEmpty() || dob == null || own == null) return StubServer.fail(0, "Please send a name and date of birth");
        int myDestiny = Numbers.destiny(own), hisDestiny = Numbers.destiny(dob);
        int myName = Numbers.of(call.user.fullName), hisName = Numbers.of(name);
        int myPsychic = Numbers.psychic(own), hisPsychic = Numbers.psychic(dob);
        JSONObject data = new JSONObject();
        StubServer.put(data, "relationshipBetweenDestinyNumber", verdict("Your destiny number", myDestiny, "his/her destiny number", hisDestiny));
        StubServer.put(data, "relationshipOfNameNumber", verdict("Your name number", myName, "his/her name number", hisName));
        if (child) {
            StubServer.put(data, "relationshipBetweenPsychicNumber", verdict("Your psychic number", myPsychic, "his/her psychic number", hisPsychic));
            StubServer.put(data, "overAllRating", rating(myDestiny, hisDestiny, myName, hisName, myPsychic, hisPsychic));
        } else {
            StubServer.put(data, "overAllRating", rating(myDestiny, hisDestiny, myName, hisName));
        }
        return data;
    }

    /** A failure for a caller without a session or date of birth, or a blank field; null when the call may go on. */
    private static Object refuse(StubServer.Call call, String field) {
        if (call.user == null) return StubServer.sessionExpired();
        if (field != null && call.body.optString(field).trim().isEmpty()) return StubServer.fail(0, "Please send the " + field);
        if (dateOf(call.user.dateOfBirth) == null) return StubServer.fail(0, "Please add your date of birth to your profile");
        return null;
    }

    private static int nameNo(StubServer.Call call) {
        return Numbers.of(call.user.fullName);
    }

    /** The yyyy-MM-dd (or dd-MM-yyyy) part of a date that may carry a time ("2010-03-05T14:30"); null if none. */
    private static String dateOf(String text) {
        if (text == null) return null;
        String date = text.trim().split("[T ]")[0];
        try {
            Numbers.date(date);
            return date;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int relation(int a, int b) {
        if (a < 1 || b < 1) return NEUTRAL;
        if (FRIENDS[a].indexOf('0' + b) >= 0) return FRIENDLY;
        return ENEMIES[a].indexOf('0' + b) >= 0 ? UNFRIENDLY : NEUTRAL;
    }

    /** "Friendly (6 & 3)\nYour destiny number 6 and his/her destiny number 3 support each other: ..." */
    static String verdict(String mine, int a, String theirs, int b) {
        int r = relation(a, b);
        return VERDICT[r] + " (" + a + " & " + b + ")\n" + String.format(MEANING[r], mine, a, theirs, b);
    }

    /** Rates pairs of numbers (a1, b1, a2, b2, ...) from 1 to 5 by how many of them agree. */
    private static String rating(int... pairs) {
        int score = 0;
        for (int i = 0; i < pairs.length; i += 2) score += 2 - relation(pairs[i], pairs[i + 1]);
        int stars = 1 + Math.round(4f * score / pairs.length);
        return RATING[stars] + " (" + stars + "/5)\n" + RATING_MEANING[stars];
    }

    private static List<Integer> friendsOfBoth(int a, int b) {
        List<Integer> both = new ArrayList<>();
        for (int n : digits(FRIENDS[a])) {
            if (relation(b, n) == FRIENDLY) both.add(n);
        }
        return both;
    }

    /** For each number, the letters worth it: 1 -> "A,J,S". */
    private static JSONArray letterGroups(List<Integer> numbers) {
        JSONArray groups = new JSONArray();
        for (int n : numbers) {
            StringBuilder letters = new StringBuilder();
            for (char c = 'A'; c <= 'Z'; c++) {
                if (Numbers.letterValue(c) == n) letters.append(letters.length() > 0 ? "," : "").append(c);
            }
            groups.put(letters.toString());
        }
        return groups;
    }

    private static List<Integer> digits(String text) {
        List<Integer> list = new ArrayList<>();
        for (char c : text.toCharArray()) list.add(c - '0');
        return list;
    }

    private static String join(List<Integer> numbers) {
        StringBuilder text = new StringBuilder();
        for (int n : numbers) text.append(text.length() > 0 ? ", " : "").append(n);
        return text.toString();
    }
}
