/*
 * Stand-in backend (see StubServer): sign-up with mobile and e-mail codes, login, password reset,
 * the profile and logout. Codes are made per request and "sent" into the store's outboxes.
 */
package backend;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class AuthApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A verified mobile number waiting for its sign-up or new password. */
    private static final class Pending {
        String countryCode;
        String mobileNumber;
        String emailId;
        String emailOtp;
    }

    static void register(StubServer server) {
        Store store = server.store;
        Map<String, String> mobileOtps = new HashMap<>();
        Map<String, Pending> tempTokens = new HashMap<>();

        server.on("POST", "/numerology/auth/sendotp", call -> {
            String mobile = call.body.optString("mobileNumber");
            if (store.byMobile(mobile) != null) {
                return StubServer.fail(102, "This mobile number is already registered");
            }
            return sendOtp(store, mobileOtps, call.body);
        });
        server.on("POST", "/numerology/auth/sendotpforregistereduser", call -> {
            if (store.byMobile(call.body.optString("mobileNumber")) == null) {
                return StubServer.fail(0, "This mobile number is not registered");
            }
            return sendOtp(store, mobileOtps, call.body);
        });
        server.on("POST", "/numerology/auth/verifymobilenumber", call -> {
            String key = call.body.optString("countryCode") + call.body.optString("mobileNumber");
            String otp = mobileOtps.get(key);
            if (otp == null || !otp.equals(call.body.optString("otp"))) {
                return StubServer.fail(0, "The OTP is not valid");
            }
            mobileOtps.remove(key);
            Pending pending = new Pending();
            pending.countryCode = call.body.optString("countryCode");
            pending.mobileNumber = call.body.optString("mobileNumber");
            String tempToken = UUID.randomUUID().toString();
            tempTokens.put(tempToken, pending);
            JSONObject data = new JSONObject();
            StubServer.put(data, "tempToken", tempToken);
            return data;
        });
        server.on("POST", "/numerology/auth/sendemailotp", call -> {
            Pending pending = tempTokens.get(call.header("Temp-Token"));
            if (pending == null) return StubServer.fail(0, "Please verify your mobile number first");
            String email = call.body.optString("email");
            Store.User owner = store.byEmail(email);
            if (owner != null && !pending.mobileNumber.equals(owner.mobileNumber)) {
                return StubServer.fail(102, "This e-mail is already registered");
            }
            pending.emailId = email;
            pending.emailOtp = code();
            store.mailOutbox.add("To " + email + ": your verification code is " + pending.emailOtp);
            return "OTP sent";
        });
        server.on("POST", "/numerology/auth/verifyemail", call -> {
            Pending pending = tempTokens.get(call.header("Temp-Token"));
            if (pending == null || pending.emailOtp == null
                    || !pending.emailOtp.equals(call.body.optString("emailOtp"))) {
                return StubServer.fail(0, "The OTP is not valid");
            }
            Store.User user = store.byMobile(pending.mobileNumber);
            if (user != null) {
                user.emailId = pending.emailId;
                user.emailVerified = true;
            }
            return "verified";
        });
        server.on("POST", "/numerology/auth/signup", call -> {
            Pending pending = tempTokens.get(call.header("Temp-Token"));
            if (pending == null) return StubServer.fail(0, "Please verify your mobile number first");
            if (store.byMobile(pending.mobileNumber) != null) {
                return StubServer.fail(102, "This mobile number is already registered");
            }
            if (store.byEmail(call.body.optString("email")) != null) {
                return StubServer.fail(102, "This e-mail is already registered");
            }
            Store.User user = new Store.User();
            user.countryCode = pending.countryCode;
            user.mobileNumber = pending.mobileNumber;
            user.fullName = call.body.optString("name");
            user.emailId = call.body.optString("email");
            user.password = call.body.optString("password");
            user.dateOfBirth = call.body.optString("dateOfBirth");
            store.add(user);
            return jwt(store.issueToken(user));
        });
        server.on("POST", "/numerology/auth/updatepassword", call -> {
            Pending pending = tempTokens.remove(call.header("Temp-Token"));
            Store.User user = pending == null ? null : store.byMobile(pending.mobileNumber);
            if (user == null) return StubServer.fail(0, "Please verify your mobile number first");
            user.password = call.body.optString("password");
            return "updated";
        });
        server.on("POST", "/numerology/auth/login", call -> {
            Store.User user = store.byMobile(call.body.optString("mobileNumber"));
            if (user == null || !user.password.equals(call.body.optString("password"))) {
                return StubServer.fail(0, "Invalid mobile number or password");
            }
            return jwt(store.issueToken(user));
        });
        server.on("GET", "/numerology/user/logout", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            store.revoke(call.header("Authorization"));
            return "logged out";
        });
        server.on("GET", "/numerology/user/getprofile", call -> {
            if (call.user == null) return StubServer.sessionExpired();
            return profile(call.user);
        });
        server.on("POST", "/numerology/user/updateprofile", call -> {
            Store.User user = call.user;
            if (user == null) return StubServer.sessionExpired();
            JSONObject b = call.body;
            Store.User emailOwner = store.byEmail(b.optString("emailId", user.emailId));
            if (emailOwner != null && emailOwner != user) return StubServer.fail(102, "This e-mail is already registered");
            Store.User mobileOwner = store.byMobile(b.optString("mobileNumber", user.mobileNumber));
            if (mobileOwner != null && mobileOwner != user) return StubServer.fail(102, "This mobile number is already registered");
            user.popularName = b.optString("popularName", user.popularName);
            user.placeOfBirth = b.optString("placeOfBirth", user.placeOfBirth);
            user.timeOfBirth = b.optString("tob", user.timeOfBirth);
            user.gender = b.optString("gender", user.gender);
            user.state = b.optString("state", user.state);
            user.country = b.optString("country", user.country);
            user.dateOfBirth = b.optString("dateOfBirth", user.dateOfBirth);
            user.emailId = b.optString("emailId", user.emailId);
            user.fullName = b.optString("name", user.fullName);
            user.mobileNumber = b.optString("mobileNumber", user.mobileNumber);
            return profile(user);
        });
    }

    private static Object sendOtp(Store store, Map<String, String> otps, JSONObject body) {
        String otp = code();
        otps.put(body.optString("countryCode") + body.optString("mobileNumber"), otp);
        store.smsOutbox.add("<#> " + otp + " is your verification code. " + body.optString("smsKey"));
        return "OTP sent";
    }

    private static String code() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    private static JSONObject jwt(String token) {
        JSONObject data = new JSONObject();
        StubServer.put(data, "jwt", token);
        return data;
    }

    /** The profile as user/getprofile returns it. */
    static JSONObject profile(Store.User u) {
        JSONObject p = new JSONObject();
        StubServer.put(p, "fullName", u.fullName);
        StubServer.put(p, "mobileNumber", u.mobileNumber);
        StubServer.put(p, "emailId", u.emailId);
        StubServer.put(p, "dateOfBirth", u.dateOfBirth);
        StubServer.put(p, "popularName", u.popularName);
        StubServer.put(p, "timeOfBirth", u.timeOfBirth);
        StubServer.put(p, "gender", u.gender);
        StubServer.put(p, "placeOfBirth", u.placeOfBirth);
        StubServer.put(p, "state", u.state);
        StubServer.put(p, "country", u.country);
        return p;
    }
}
