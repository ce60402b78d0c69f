/*
 * Stand-in backend (see StubServer): appointments and audits. A small catalogue of appointment
 * types per country (CountryApi's countries) and of company and group audits; the dates from today
 * on with their time slots, a slot taken by any booking; each user's bookings and audit orders with
 * their payments. The payment gateway is not rebuilt: an order is answered with the CCAvenue form
 * fields or a PayPal payment URL on this server, and stays unpaid.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class AppointmentApi {

    /** The CCAvenue access code the stand-in hands out with each order (a setting, as on the real server). */
    static final String ACCESS_CODE = System.getProperty("stub.ccavenue.accessCode", "AVSTANDIN0000");
    /** The most an order takes online; the rest of a larger amount is paid by RTGS (bank transfer). */
    static final long MAX_ONLINE_PAYMENT = Long.getLong("stub.maxOnlinePayment", 1100000L);
    /** How many days from today on can be booked. */
    static final int BOOKING_DAYS = 28;

    /**
     * country code, id, title, description, amount (with tax), tax %, tax name, code (F.. face to
     * face, O.. online), face-to-face slot message. Every country lists the same types in the same order.
     */
    static final String[][] TYPES = {
            {"IN", "1", "Personal Appointment", "Meet our numerologist in person for an hour.", "21000", "18", "GST", "F2F", "Please reach our Pune office 15 minutes before your slot."},
            {"IN", "2", "Consultation with an Expert", "A video call of 30 minutes on the questions you bring.", "5100", "18", "GST", "OSME", ""},
            {"IN", "3", "Business Numerology", "Names, dates and numbers for your company, over three online sessions.", "1500000", "18", "GST", "OBIZ", ""},
            {"AE", "11", "Personal Appointment", "Meet our numerologist in person for an hour.", "400", "5", "VAT", "F2F", "Please reach our Dubai office 15 minutes before your slot."},
            {"AE", "12", "Consultation with an Expert", "A video call of 30 minutes on the questions you bring.", "150", "5", "VAT", "OSME", ""},
            {"AE", "13", "Business Numerology", "Names, dates and numbers for your company, over three online sessions.", "25000", "5", "VAT", "OBIZ", ""},
            {"US", "21", "Personal Appointment", "Meet our numerologist in person for an hour.", "450", "0", "Tax", "F2F", "Personal appointments are held at our offices abroad."},
            {"US", "22", "Consultation with an Expert", "A video call of 30 minutes on the questions you bring.", "160", "0", "Tax", "OSME", ""},
            {"US", "23", "Business Numerology", "Names, dates and numbers for your company, over three online sessions.", "26000", "0", "Tax", "OBIZ", ""},
    };

    /** The days each country's office sees people in person (none in the US); online: Monday to Saturday. */
    static boolean officeOpen(String countryCode, LocalDate day) {
        DayOfWeek d = day.getDayOfWeek();
        switch (countryCode) {
            case "IN": return d != DayOfWeek.SUNDAY;
            case "AE": return d != DayOfWeek.SATURDAY && d != DayOfWeek.SUNDAY;
            case "ONLINE": return d != DayOfWeek.SUNDAY;
            default: return false;
        }
    }

    /** id, from, to of the day's slots */
    static final String[][] SLOTS = {
            {"1", "10:00", "10:30"}, {"2", "10:30", "11:00"}, {"3", "11:00", "11:30"},
            {"4", "12:00", "12:30"}, {"5", "15:00", "15:30"}, {"6", "16:30", "17:00"},
    };

    /** list ("company", "India", "UAE"), id, option, amount, amount in words, tax, session minutes, session cost, doubt cost, per couple minutes, per couple cost */
    static final String[][] AUDITS = {
            {"company", "1", "Name audit of a company", "500000", "Five lakhs", "18", "", "", "", "", ""},
            {"company", "2", "Brand and logo audit", "1200000", "Twelve lakhs", "18", "", "", "", "", ""},
            {"company", "3", "Audit of a company of up to 100 people", "5000000", "Fifty lakhs", "18", "", "", "", "", ""},
            {"company", "4", "Whole company audit, Rs. 2 Crore", "20000000", "Two crores", "18", "", "", "", "", ""},
            {"India", "1", "Family of up to 4", "47200", "Forty seven thousand two hundred", "18", "60", "30000", "10000", "", ""},
            {"India", "2", "Group of up to 10", "94400", "Ninety four thousand four hundred", "18", "90", "60000", "20000", "30", "8000"},
            {"India", "3", "Group of up to 25", "177000", "One lakh seventy seven thousand", "18", "120", "110000", "40000", "30", "7000"},
            {"UAE", "1", "Family of up to 4", "2100", "Two thousand one hundred", "5", "60", "1500", "500", "", ""},
            {"UAE", "2", "Group of up to 10", "4200", "Four thousand two hundred", "5", "90", "3000", "1000", "30", "400"},
            {"UAE", "3", "Group of up to 25", "7875", "Seven thousand eight hundred seventy five", "5", "120", "5500", "2000", "30", "350"},
    };

    static void register(StubServer server) {
        Store store = server.store;

        server.on("GET", "/numerology/appointment/getappointmentinformation", call -> {
            String code = call.query.get("countryCode");
            JSONArray types = new JSONArray();
            for (String[] t : TYPES) {
                if (t[0].equalsIgnoreCase(code)) types.put(type(t));
            }
            if (types.length() == 0) return StubServer.fail(0, "Appointments are not offered in this country");
            JSONObject data = new JSONObject();
            StubServer.put(data, "introduction", "<b>Meet a numerologist</b> in person or online: pick a kind of "
                    + "appointment, a date and a time, and pay online.");
            StubServer.put(data, "appointmentTypeInfo", types);
            return data;
        });

        server.on("GET", "/numerology/appointment/v2/getappointmentdates", call -> {
            JSONArray list = new JSONArray();
            for (String[] c : CountryApi.COUNTRIES) {
                JSONArray dates = new JSONArray();
                for (LocalDate day = LocalDate.now(); day.isBefore(LocalDate.now().plusDays(BOOKING_DAYS)); day = day.plusDays(1)) {
                    if (officeOpen(c[1], day) && freeSlots(store, day).length() > 0) dates.put(timestamp(day));
                }
                JSONObject entry = new JSONObject();
                StubServer.put(entry, "countryName", c[1]);
                StubServer.put(entry, "availabilityDateList", dates);
                list.put(entry);
            }
            JSONObject data = new JSONObject();
            StubServer.put(data, "datesResponseList", list);
            return data;
        });

        // The week around the asked date (the next bookable day when none is given), a day's free slots among all its slots.
        server.on("POST", "/numerology/appointment/getavailabledates", call -> {
            String[] t = typeById(call.body.optString("appointmentTypeId"));
            if (t == null) return StubServer.fail(0, "Unknown appointment type");
            LocalDate centre = call.body.has("date") ? LocalDate.parse(call.body.optString("date")) : LocalDate.now();
            while (!call.body.has("date") && !bookable(t, centre) && centre.isBefore(LocalDate.now().plusDays(BOOKING_DAYS))) {
                centre = centre.plusDays(1);
            }
            JSONArray days = new JSONArray();
            for (LocalDate day = centre.minusDays(3); !day.isAfter(centre.plusDays(3)); day = day.plusDays(1)) {
                JSONArray all = new JSONArray();
                for (String[] s : SLOTS) all.put(slot(s));
                JSONObject entry = new JSONObject();
                StubServer.put(entry, "date", day.toString());
                StubServer.put(entry, "availableTimeSlots", bookable(t, day) ? freeSlots(store, day) : new JSONArray());
                StubServer.put(entry, "allTimeSlots", all);
                days.put(entry);
            }
            return days;
        });

        server.on("POST", "/numerology/appointment/makeappointment", call -> book(store, call, false));
        server.on("POST", "/numerology/appointment/paypal/makeappointment", call -> book(store, call, true));
        // Where the PayPal URL leads: the gateway is not rebuilt, so the payment is not made.
        server.on("GET", "/numerology/appointment/paypal/transactionresponse/{orderId}", call -> StubServer.Reply.raw(
                "text/html", ("<html><body>Order " + call.var("orderId") + ": Aborted, no payment was taken."
                        + "</body></html>").getBytes(StandardCharsets.UTF_8)));

        server.on("GET", "/numerology/appointment/getmyappointment", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            List<JSONObject> bookings = list(call.user, "appointments");
            JSONObject data = new JSONObject();
            if (bookings.isEmpty()) return data;
            JSONObject b = bookings.get(bookings.size() - 1);
            for (String key : new String[]{"appointmentTimeSlotId", "appointmentFrom", "appointmentTo", "appointmentDate",
                    "address", "orderId", "appointmentCode", "countryCode"}) {
                StubServer.put(data, key, b.opt(key));
            }
            StubServer.put(data, "mobileNumber", call.user.mobileNumber);
            return data;
        });

        server.on("GET", "/numerology/payment/payments/{orderId}", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            JSONObject order = order(call.user, call.var("orderId"));
            return order == null ? StubServer.fail(0, "No such order") : order.getJSONArray("payments");
        });

        server.on("GET", "/numerology/company/auditoptions", call -> audits("company"));
        server.on("POST", "/numerology/company/auditList", call -> audits(call.body.optString("country")));

        server.on("POST", "/numerology/company/getaudit", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            String[] audit = null;
            for (String[] a : AUDITS) {
                if (a[1].equals(call.body.optString("auditStrengthId")) && a[3].equals(call.body.optString("amount"))) audit = a;
            }
            if (audit == null) return StubServer.fail(0, "Please choose an audit option");
            List<JSONObject> audits = list(call.user, "audits");
            JSONObject order = newOrder("AU" + call.user.id + "-" + (audits.size() + 1),
                    Long.parseLong(audit[3]), "UAE".equals(audit[0]) ? "AED" : "INR");
            StubServer.put(order, "auditStrengthId", audit[1]);
            StubServer.put(order, "option", audit[2]);
            StubServer.put(order, "country", audit[0]);
            audits.add(order);
            return gatewayForm(order);
        });

        server.on("GET", "/numerology/company/audit/bookings", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            JSONArray bookings = new JSONArray();
            for (JSONObject order : list(call.user, "audits")) {
                JSONObject paid = new JSONObject();
                StubServer.put(paid, "amount", paid(order));
                JSONObject booking = new JSONObject();
                for (String key : new String[]{"orderId", "option", "country", "currency"}) {
                    StubServer.put(booking, key, order.opt(key));
                }
                StubServer.put(booking, "amount", order.getLong("amount"));
                StubServer.put(booking, "paymentDetails", paid);
                bookings.put(booking);
            }
            JSONObject data = new JSONObject();
            StubServer.put(data, "bookings", bookings);
            return data;
        });
    }

    /** A booking of a dated slot: checked against the catalogue and the free slots, kept unpaid. */
    private static Object book(Store store, StubServer.Call call, boolean paypal) throws Exception {
        if (call.user == null) return StubServer.sessionExpired();
        String[] t = typeById(call.body.optString("appointmentTypeId"));
        if (t == null) return StubServer.fail(0, "Unknown appointment type");
        String[] country = country(t[0]);
        if (paypal != country[3].equalsIgnoreCase("Paypal")) {
            return StubServer.fail(0, "Payments from " + country[0] + " are made through " + country[3]);
        }
        if (!t[4].equals(call.body.optString("amount"))) return StubServer.fail(0, "The amount is not the price of this appointment");
        LocalDate day;
        try {
            day = LocalDate.parse(call.body.optString("appointmentDate"));
        } catch (RuntimeException e) {
            return StubServer.fail(0, "Please choose a date");
        }
        String[] slot = null;
        for (String[] s : SLOTS) {
            if (s[0].equals(call.body.optString("appointmentTimeSlotId"))) slot = s;
        }
        if (slot == null || !bookable(t, day) || !free(store, day, slot[0])) {
            return StubServer.fail(0, "This slot is no longer available, please choose another");
        }
        List<JSONObject> bookings = list(call.user, "appointments");
        JSONObject order = newOrder("AP" + call.user.id + "-" + (bookings.size() + 1), Long.parseLong(t[4]),
                country[5]);
        StubServer.put(order, "appointmentTypeId", t[1]);
        StubServer.put(order, "appointmentCode", t[7]);
        StubServer.put(order, "countryCode", t[0]);
        StubServer.put(order, "appointmentDate", day.toString());
        StubServer.put(order, "appointmentTimeSlotId", slot[0]);
        StubServer.put(order, "appointmentFrom", slot[1]);
        StubServer.put(order, "appointmentTo", slot[2]);
        StubServer.put(order, "address", t[7].startsWith("F") ? t[8] : "Online");
        bookings.add(order);
        if (!paypal) return gatewayForm(order);
        JSONObject data = new JSONObject();
        StubServer.put(data, "paymentUrl", "http://" + call.header("Host")
                + "/numerology/appointment/paypal/transactionresponse/" + order.getString("orderId"));
        return data;
    }

    /** A new unpaid order: the part paid online and, above MAX_ONLINE_PAYMENT, the rest by RTGS. */
    private static JSONObject newOrder(String orderId, long amount, String currency) {
        JSONArray payments = new JSONArray();
        long online = Math.min(amount, MAX_ONLINE_PAYMENT);
        payments.put(payment(orderId, 1, online, "1"));
        if (amount > online) payments.put(payment(orderId, 2, amount - online, "2"));
        JSONObject order = new JSONObject();
        StubServer.put(order, "orderId", orderId);
        StubServer.put(order, "amount", amount);
        StubServer.put(order, "currency", currency);
        StubServer.put(order, "payments", payments);
        return order;
    }

    /** paymentMode "1" online, "2" RTGS; paymentStatus "2" due, "1" received (set by the gateway, or by a test). */
    private static JSONObject payment(String orderId, int n, long amount, String mode) {
        JSONObject p = new JSONObject();
        StubServer.put(p, "id", orderId + "-" + n);
        StubServer.put(p, "orderId", orderId);
        StubServer.put(p, "amount", String.valueOf(amount));
        StubServer.put(p, "paymentMode", mode);
        StubServer.put(p, "paymentStatus", "2");
        StubServer.put(p, "transactionId", "");
        StubServer.put(p, "comments", "1".equals(mode) ? "Online payment due" : "Bank transfer due");
        return p;
    }

    /** The gateway's form fields for an order; the real server encrypts the request, the stand-in hex-encodes it. */
    private static JSONObject gatewayForm(JSONObject order) throws Exception {
        String request = "order_id=" + order.getString("orderId") + "&amount="
                + order.getJSONArray("payments").getJSONObject(0).getString("amount")
                + "&currency=" + order.getString("currency") + "&redirect_url=/numerology/payment/transactionresponse";
        StringBuilder hex = new StringBuilder();
        for (byte b : request.getBytes(StandardCharsets.UTF_8)) hex.append(String.format("%02x", b));
        JSONObject data = new JSONObject();
        StubServer.put(data, "encRequest", hex.toString());
        StubServer.put(data, "accessCode", ACCESS_CODE);
        return data;
    }

    private static long paid(JSONObject order) throws Exception {
        long sum = 0;
        JSONArray payments = order.getJSONArray("payments");
        for (int i = 0; i < payments.length(); i++) {
            JSONObject p = payments.getJSONObject(i);
            if ("1".equals(p.getString("paymentStatus"))) sum += Long.parseLong(p.getString("amount"));
        }
        return sum;
    }

    @SuppressWarnings("unchecked")
    static synchronized List<JSONObject> list(Store.User user, String key) {
        return (List<JSONObject>) user.data.computeIfAbsent(key, k -> new ArrayList<JSONObject>());
    }

    private static JSONObject order(Store.User user, String orderId) {
        for (String key : new String[]{"appointments", "audits"}) {
            for (JSONObject o : list(user, key)) {
                if (o.optString("orderId").equals(orderId)) return o;
            }
        }
        return null;
    }

    private static JSONObject audits(String list) {
        JSONArray options = new JSONArray();
        for (String[] a : AUDITS) {
            if (!a[0].equalsIgnoreCase(list)) continue;
            JSONObject o = new JSONObject();
            StubServer.put(o, "id", a[1]);
            StubServer.put(o, "option", a[2]);
            StubServer.put(o, "amount", a[3]);
            StubServer.put(o, "amountInWords", a[4]);
            StubServer.put(o, "tax", a[5]);
            if (!a[6].isEmpty()) {
                JSONObject details = new JSONObject();
                StubServer.put(details, "sessionDur", a[6]);
                StubServer.put(details, "sessionCost", a[7]);
                StubServer.put(details, "doubtCost", a[8]);
                StubServer.put(details, "tax", a[5]);
                if (!a[9].isEmpty()) {
                    StubServer.put(details, "perCoupleDur", a[9]);
                    StubServer.put(details, "perCoupleCost", a[10]);
                }
                StubServer.put(o, "country", a[0]);
                StubServer.put(o, "additionalDetails", details.toString());
            }
            options.put(o);
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "strengthInfo", options);
        return data;
    }

    private static JSONObject type(String[] t) {
        long amount = Long.parseLong(t[4]);
        long withoutTax = Math.round(amount * 100.0 / (100 + Integer.parseInt(t[5])));
        JSONObject o = new JSONObject();
        StubServer.put(o, "id", t[1]);
        StubServer.put(o, "appointmentType", t[2]);
        StubServer.put(o, "appointmentTypeText", t[3]);
        StubServer.put(o, "amount", t[4]);
        StubServer.put(o, "amountInWords", t[4] + " " + country(t[0])[5]);
        StubServer.put(o, "tax", t[5]);
        StubServer.put(o, "taxName", t[6]);
        StubServer.put(o, "code", t[7]);
        StubServer.put(o, "currencyName", country(t[0])[5]);
        StubServer.put(o, "amountWithoutTax", String.valueOf(withoutTax));
        StubServer.put(o, "taxAmount", String.valueOf(amount - withoutTax));
        StubServer.put(o, "paymentGatewayName", country(t[0])[3]);
        StubServer.put(o, "faceToFaceSlotMessage", t[8]);
        return o;
    }

    private static JSONObject slot(String[] s) {
        JSONObject o = new JSONObject();
        StubServer.put(o, "id", s[0]);
        StubServer.put(o, "from", s[1]);
        StubServer.put(o, "to", s[2]);
        return o;
    }

    static String[] typeById(String id) {
        for (String[] t : TYPES) {
            if (t[1].equals(id)) return t;
        }
        return null;
    }

    static String[] country(String code) {
        for (String[] c : CountryApi.COUNTRIES) {
            if (c[1].equalsIgnoreCase(code)) return c;
        }
        throw new IllegalStateException("no country " + code);
    }

    /** A face-to-face type is booked on its country's office days, an online one on the online days, from today on. */
    private static boolean bookable(String[] type, LocalDate day) {
        return !day.isBefore(LocalDate.now()) && day.isBefore(LocalDate.now().plusDays(BOOKING_DAYS))
                && officeOpen(type[7].startsWith("F") ? type[0] : "ONLINE", day);
    }

    /** A slot is taken by any user's booking of that day. */
    private static boolean free(Store store, LocalDate day, String slotId) {
        synchronized (store) {
            for (Store.User u : store.users) {
                for (JSONObject b : list(u, "appointments")) {
                    if (day.toString().equals(b.optString("appointmentDate"))
                            && slotId.equals(b.optString("appointmentTimeSlotId"))) return false;
                }
            }
        }
        return true;
    }

    private static JSONArray freeSlots(Store store, LocalDate day) {
        JSONArray free = new JSONArray();
        for (String[] s : SLOTS) {
            if (free(store, day, s[0])) free.put(slot(s));
        }
        return free;
    }

    /** Midnight of the day in the form the app reads, e.g. 2025-01-20T00:00:00.000+0530. */
    private static String timestamp(LocalDate day) {
        Date midnight = Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(midnight);
    }
}
