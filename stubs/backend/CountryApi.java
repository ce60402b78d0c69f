/*
 * Stand-in backend (see StubServer): the countries the service is offered in, with the payment
 * gateway and the prices of a question and a consultation in each.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class CountryApi {

    /** name, ISO code, dial code, gateway, question amount, its currency, soft-copy amount, its currency */
    static final String[][] COUNTRIES = {
            {"India", "IN", "+91", "CCAvenue", "2100", "INR", "5100", "INR"},
            {"United Arab Emirates", "AE", "+971", "Paypal", "60", "USD", "150", "USD"},
            {"United States", "US", "+1", "Paypal", "60", "USD", "150", "USD"},
    };

    static void register(StubServer server) {
        server.on("GET", "/numerology/p/countries/available", call -> {
            JSONArray list = new JSONArray();
            for (String[] c : COUNTRIES) {
                JSONObject country = new JSONObject();
                StubServer.put(country, "countryName", c[0]);
                StubServer.put(country, "countryCode", c[1]);
                StubServer.put(country, "defaultCountry", c == COUNTRIES[0]);
                StubServer.put(country, "paymentGateway", c[3]);
                StubServer.put(country, "askYourQuestionAmount", c[4]);
                StubServer.put(country, "askYourQuestionCurrency", c[5]);
                StubServer.put(country, "consultationSoftCopyAmount", c[6]);
                StubServer.put(country, "consultationSoftCopyCurrency", c[7]);
                list.put(country);
            }
            JSONObject data = new JSONObject();
            StubServer.put(data, "availableCountryModelList", list);
            return data;
        });
    }
}
