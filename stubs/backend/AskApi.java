/*
 * Stand-in backend (see StubServer): ask a question and the books. A small catalogue of question
 * categories and questions with their variables; a question asked is kept for the user with its
 * answers and an order, answered with the CCAvenue form fields or a PayPal payment URL. The payment
 * gateway is not rebuilt: an order stays unpaid, and while one is unpaid the user can't ask another
 * question (asking the same one again retries its payment with a new order).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class AskApi {

    /** The CCAvenue access code the stand-in hands out with each order (a setting, as on the real server). */

    static final String ASK_TEXT = "Ask our numerologist one question and get a personal answer "
            + "worked out from your date, time and place of birth.";

    /** id, name */
    static final String[][] CATEGORIES = {
            {"1", "Career"}, {"2", "Relationships"}, {"3", "Health"}, {"4", "Money"},
    };

    /** One question of the catalogue: its category, text, variableMandatory rule and variables. */
    static final class Q {
        final int id;
        final String categoryId;
        final String text;
        final int variableMandatory;
        /** each: id, groupId, title, type (1 text, 2 text area, 3 date, any other unknown), count, mandatory */
        final Object[][] variables;

        Q(int id, String categoryId, String text, int variableMandatory, Object[]... variables) {
            this.id = id;
            this.categoryId = categoryId;
            this.text = text;
            this.variableMandatory = variableMandatory;
            this.variables = variables;
        }
    }

    static final Q[] QUESTIONS = {
            new Q(101, "1", "When will I get a new job?", 0),
            new Q(102, "1", "Which of these job offers suits me best?", 2,
                    new Object[]{"v1", 1, "Company name", 1, 2, true}),
            new Q(201, "2", "Is my partner a good match for me?", 3,
                    new Object[]{"v2", 1, "Partner's name", 1, 1, true},
                    new Object[]{"v3", 1, "Partner's date of birth", 3, 1, false}),
            // type 4 is one the app has no row for: only its title and "add more" show
            new Q(202, "2", "When will I get married?", 0,
                    new Object[]{"v7", 3, "Places you may settle", 1, 0, false},
                    new Object[]{"v8", 4, "Wedding photos", 4, 0, false}),
            new Q(301, "3", "Which months of this year need care for my health?", 1,
                    new Object[]{"v4", 1, "Health concern", 2, 1, false},
                    new Object[]{"v5", 2, "Since when", 3, 1, false}),
            new Q(401, "4", "In which of these cities should I buy property?", 1,
                    new Object[]{"v6", 1, "City", 1, 0, false}),
    };

    /** id, title, description */
    static final String[][] BOOKS = {
            {"1", "Numbers of Your Life", "A guide to the core numbers of your birth date and name."},
            {"2", "Names and Numbers", "How the letters of a name shape its number, with worked examples."},
            {"3", "Lucky Years", "Reading the personal years ahead and planning by them."},
    };

    static void register(StubServer server) {
        server.on("GET", "/numerology/ask/categories", call -> {
            JSONArray categories = new JSONArray();
            for (String[] c : CATEGORIES) {
                JSONObject category = new JSONObject();
                StubServer.put(category, "id", c[0]);
                StubServer.put(category, "name", c[1]);
                StubServer.put(category, "icon", StubServer.imageUrl(call, "ask-" + c[1].toLowerCase()));
                categories.put(category);
            }
            JSONObject data = new JSONObject();
            StubServer.put(data, "text", ASK_TEXT);
            StubServer.put(data, "categories", categories);
            return data;
        });
        server.on("GET", "/numerology/ask/questions", call -> questions(null));
        server.on("GET", "/numerology/ask/questions/{categoryId}", call -> {
            if (category(call.var("categoryId")) == null) return StubServer.fail(0, "No such category");
            return questions(call.var("categoryId"));
        });
        server.on("GET", "/numerology/ask/question/{id}", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            Q q = question(call.var("id"));
            if (q == null) return StubServer.fail(0, "This question is not available");
            List<JSONObject> asked = asked(call.user);
            JSONObject unpaid = null;
            for (JSONObject a : asked) {
                if (!a.getJSONObject("order").getBoolean("paid")) unpaid = a;
            }
            JSONObject data = new JSONObject();
            StubServer.put(data, "questionAsked", asked.size());
            StubServer.put(data, "canAsk", unpaid == null);
            if (unpaid != null) {
                StubServer.put(data, "message", "The payment for your question \"" + unpaid.getString("question")
                        + "\" is pending. Please complete it before you ask another question.");
            }
            StubServer.put(data, "question", detail(q));
            return data;
        });
        server.on("POST", "/numerology/ask/question", call -> ask(call, false));
        server.on("POST", "/numerology/ask/paypal/question", call -> ask(call, true));
        // Where the PayPal URL leads: the gateway is not rebuilt, so the payment is not made.
        server.on("GET", "/numerology/ask/paypal/transactionresponse/{orderId}", call -> StubServer.Reply.raw(
                "text/html", ("<html><body>Order " + call.var("orderId") + ": Aborted, no payment was taken."
                        + "</body></html>").getBytes(StandardCharsets.UTF_8)));

        server.on("GET", "/numerology/books/all", call -> {
            JSONArray books = new JSONArray();
            for (String[] b : BOOKS) {
                JSONObject book = new JSONObject();
                StubServer.put(book, "title", b[1]);
                StubServer.put(book, "desc", b[2]);
                StubServer.put(book, "image", StubServer.imageUrl(call, "book-" + b[0]));
                StubServer.put(book, "url", "http://" + call.header("Host") + "/books/shop/" + b[0]);
                books.put(book);
            }
            return books;
        });
        server.on("GET", "/books/shop/{id}", call -> {
            for (String[] b : BOOKS) {
                if (b[0].equals(call.var("id"))) {
                    return StubServer.Reply.raw("text/html", ("<html><head><title>" + b[1] + "</title></head><body><h1>"
                            + b[1] + "</h1><p>" + b[2] + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                }
            }
            return StubServer.fail(0, "No such book");
        });
    }

    private static String[] category(String id) {
        for (String[] c : CATEGORIES) {
            if (c[0].equals(id)) return c;
        }
        return null;
    }

    private static Q question(String id) {
        for (Q q : QUESTIONS) {
            if (String.valueOf(q.id).equals(id)) return q;
        }
        return null;
    }

    private static JSONArray questions(String categoryId) {
        JSONArray list = new JSONArray();
        for (Q q : QUESTIONS) {
            if (categoryId == null || q.categoryId.equals(categoryId)) {
                JSONObject item = new JSONObject();
                StubServer.put(item, "id", q.id);
                StubServer.put(item, "question", q.text);
                list.put(item);
            }
        }
        return list;
    }

    private static JSONObject detail(Q q) {
        JSONArray variables = new JSONArray();
        for (Object[] v : q.variables) {
            JSONObject variable = new JSONObject();
            StubServer.put(variable, "id", v[0]);
            StubServer.put(variable, "groupId", v[1]);
            StubServer.put(variable, "title", v[2]);
            StubServer.put(variable, "type", v[3]);
            StubServer.put(variable, "count", v[4]);
            StubServer.put(variable, "mandatory", v[5]);
            variables.put(variable);
        }
        JSONObject question = new JSONObject();
        StubServer.put(question, "id", q.id);
        StubServer.put(question, "question", q.text);
        StubServer.put(question, "variableMandatory", q.variableMandatory);
        StubServer.put(question, "variables", variables);
        return question;
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> asked(Store.User user) {
        return (List<JSONObject>) user.data.computeIfAbsent("askedQuestions", k -> new ArrayList<JSONObject>());
    }

    /** Keeps the question asked with its answers and an unpaid order, and answers the gateway's fields. */
    private static Object ask(StubServer.Call call, boolean paypal) throws Exception {
        if (call.user == null) return StubServer.sessionExpired();
        Q q = question(call.body.optString("questionId"));
        if (q == null) return StubServer.fail(0, "This question is not available");
        List<JSONObject> asked = asked(call.user);
        for (JSONObject a : new ArrayList<>(asked)) {
            if (a.getJSONObject("order").getBoolean("paid")) continue;
            // asking the same question again retries its payment with a new order
            if (a.getInt("questionId") != q.id) {
                return StubServer.fail(0, "The payment for your question \"" + a.getString("question") + "\" is pending");
            }
            asked.remove(a);
        }
        String[] country = null;
        for (String[] c : CountryApi.COUNTRIES) {
            if (c[1].equalsIgnoreCase(call.body.optString("countryCode"))) country = c;
        }
        if (country == null) return StubServer.fail(0, "Questions can't be asked from this country");
        if (paypal != country[3].equalsIgnoreCase("Paypal")) {
            return StubServer.fail(0, "Payments from " + country[0] + " are made through " + country[3]);
        }
        JSONObject profile = call.body.optJSONObject("profile");
        if (profile == null || profile.optString("dateOfBirth").isEmpty() || profile.optString("timeOfBirth").isEmpty()
                || profile.optString("placeOfBirth").isEmpty()) {
            return StubServer.fail(0, "Please give your date, time and place of birth");
        }
        JSONArray answers = call.body.optJSONArray("variables");
        answers = answers == null ? new JSONArray() : answers;
        if (q.variableMandatory == 2) {
            for (int i = 0; i < answers.length(); i++) {
                if (answers.getJSONObject(i).optString("value").trim().isEmpty()) {
                    return StubServer.fail(0, "Please answer all the fields of the question");
                }
            }
        }

        String orderId = "AQ" + call.user.id + "-" + (call.user.data.merge("askOrders", 1, (a, b) -> (Integer) a + 1));
        JSONObject order = new JSONObject();
        StubServer.put(order, "orderId", orderId);
        StubServer.put(order, "amount", country[4]);
        StubServer.put(order, "currency", country[5]);
        StubServer.put(order, "gateway", country[3]);
        StubServer.put(order, "paid", false);
        JSONObject entry = new JSONObject();
        StubServer.put(entry, "questionId", q.id);
        StubServer.put(entry, "question", q.text);
        StubServer.put(entry, "profile", profile);
        StubServer.put(entry, "answers", answers);
        StubServer.put(entry, "comments", call.body.opt("comments"));
        StubServer.put(entry, "order", order);
        asked.add(entry);

        JSONObject data = new JSONObject();
        if (paypal) {
            StubServer.put(data, "paymentUrl", "http://" + call.header("Host")
                    + "/numerology/ask/paypal/transactionresponse/" + orderId);
        } else {
            // The gateway's request is the order's fields; the real server encrypts them, the stand-in hex-encodes them.
            String request = "order_id=" + orderId + "&amount=" + country[4] + "&currency=" + country[5]
                    + "&merchant_param1=" + q.id;
            StringBuilder hex = new StringBuilder();
            for (byte b : request.getBytes(StandardCharsets.UTF_8)) hex.append(String.format("%02x", b));
            StubServer.put(data, "encRequest", hex.toString());
            StubServer.put(data, "accessCode", AppointmentApi.ACCESS_CODE);
        }
        return data;
    }
}
