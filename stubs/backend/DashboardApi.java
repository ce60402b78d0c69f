/*
 * Stand-in backend (see StubServer): the dashboard's routes — the daily, monthly and yearly
 * predictions worked out from the user's date of birth and the date asked (personal year, month and
 * day numbers), the app version the server asks the app to run, and the numerology calculator for
 * another person's name, date of birth and mobile number (ReadingsApi's "know about yourself").
 */
package backend;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;

public final class DashboardApi {

    /**
     * The Android version that fcm/app/version announces and whether the app must update to it: a
     * setting of the stand-in (a test may change it after starting the server). Each server start
     * resets them to no forced update.
     */
    public static String androidVersion;
    public static boolean forceUpdateAndroid;

    /** What each number stands for, 1-9. */
    static final String[] THEME = {"", "new beginnings and leadership", "partnership and patience",
            "creativity and self-expression", "hard work and order", "change and travel",
            "family and responsibility", "study and reflection", "money and authority", "completion and giving"};

    static void register(StubServer server) {
        androidVersion = "1.0";
        forceUpdateAndroid = false;

        server.on("GET", "/numerology/prediction/daily", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            if (!hasDate(call.user.dateOfBirth)) return noDateOfBirth();
            LocalDate today = LocalDate.now();
            String dob = call.user.dateOfBirth;
            int day = Numbers.personalDay(dob, today.getYear(), today.getMonthValue(), today.getDayOfMonth());
            return StubServer.array("Today is your personal day " + day + ".",
                    "A good day for " + THEME[day] + ".");
        });
        server.on("GET", "/numerology/prediction/personal_month/{year}/{month}", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            if (!hasDate(call.user.dateOfBirth)) return noDateOfBirth();
            int year, month;
            try {
                year = Integer.parseInt(call.var("year"));
                month = Integer.parseInt(call.var("month"));
            } catch (NumberFormatException e) {
                return StubServer.fail(0, "Invalid month");
            }
            if (month < 1 || month > 12 || year < 1) return StubServer.fail(0, "Invalid month");
            String dob = call.user.dateOfBirth;
            int personalMonth = Numbers.personalMonth(dob, year, month);
            int psychic = Numbers.psychic(dob);
            StringBuilder days = new StringBuilder();
            for (int d = 1; d <= YearMonth.of(year, month).lengthOfMonth(); d++) {
                if (Numbers.personalDay(dob, year, month, d) == psychic) {
                    days.append(days.length() == 0 ? "" : ", ").append(d);
                }
            }
            String monthName = YearMonth.of(year, month).getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            return StubServer.array("Personal month " + personalMonth + " in your personal year "
                            + Numbers.personalYear(dob, year) + ".",
                    monthName + " " + year + " favours " + THEME[personalMonth] + ".",
                    "Your strongest days: " + days + ".");
        });
        server.on("GET", "/numerology/prediction/yearly", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            if (!hasDate(call.user.dateOfBirth)) return noDateOfBirth();
            String dob = call.user.dateOfBirth;
            int year = LocalDate.now().getYear();
            int[] d = Numbers.date(dob);
            int personalYear = Numbers.personalYear(dob, year);
            int next = Numbers.personalYear(dob, year + 1);
            return StubServer.array("Personal year " + personalYear + "\nA year of " + THEME[personalYear] + ".",
                    "Your birth day " + d[2] + " and month " + d[1] + " added to " + year
                            + " reduce to " + personalYear + ", your number for this year.",
                    "In " + (year + 1) + " your personal year is " + next + ": " + THEME[next] + ".");
        });
        server.on("GET", "/numerology/fcm/app/version", call -> {
            JSONObject data = new JSONObject();
            StubServer.put(data, "id", 1);
            StubServer.put(data, "androidVersion", androidVersion);
            StubServer.put(data, "iosVersion", androidVersion);
            StubServer.put(data, "forceUpdateAndroid", forceUpdateAndroid);
            StubServer.put(data, "forceUpdateIOS", false);
            return data;
        });
        server.on("POST", "/numerology/calculator/calculate", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            String name = call.body.optString("name").trim();
            String dob = call.body.optString("dateOfBirth");
            if (Numbers.of(name) == 0 || !hasDate(dob)) {
                return StubServer.fail(0, "Enter a valid name and date of birth");
            }
            // the reading of "know about yourself" for that name and date, and whether the mobile
            // number's digits reduce to none of the numbers whose dates that reading says to avoid
            JSONObject data = ReadingsApi.knowAboutYourself(name, dob);
            int mobile = Numbers.of(call.body.optString("mobileNumber"));
            boolean friendly = mobile > 0;
            for (String date : data.optString("dateToBeAvoided").split("\\D+")) {
                if (!date.isEmpty() && Numbers.reduce(Integer.parseInt(date)) == mobile) friendly = false;
            }
            StubServer.put(data, "mobileNoFriendly", friendly);
            return data;
        });
    }

    private static boolean hasDate(String dateOfBirth) {
        try {
            Numbers.date(dateOfBirth);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static StubServer.Reply noDateOfBirth() {
        return StubServer.fail(0, "Add your date of birth to your profile");
    }
}
