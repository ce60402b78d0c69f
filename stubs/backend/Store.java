/*
 * Stand-in backend (see StubServer): the in-memory state that the API parts share — the users with
 * their profiles and the login tokens that name them.
 */
package backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {

    /** One registered user and the profile that user/getprofile returns. */
    public static final class User {
        public long id;
        public String fullName;
        public String mobileNumber;
        public String countryCode;
        public String emailId;
        public String password;
        public String dateOfBirth;
        public String popularName;
        public String timeOfBirth;
        public String gender;
        public String placeOfBirth;
        public String state;
        public String country;
        public boolean emailVerified;
        public final Map<String, Object> data = new HashMap<>();
    }

    public final List<User> users = new ArrayList<>();
    /** Every text message the server "sent", newest last: what would reach the phone. */
    public final List<String> smsOutbox = new ArrayList<>();
    /** Every e-mail the server "sent", newest last. */
    public final List<String> mailOutbox = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    /** The push token each device last reported, by device id. */
    public final Map<String, String> pushTokens = new HashMap<>();

    public synchronized User add(User user) {
        user.id = users.size() + 1;
        users.add(user);
        return user;
    }

    public synchronized User byMobile(String mobileNumber) {
        for (User u : users) {
            if (u.mobileNumber != null && u.mobileNumber.equals(mobileNumber)) return u;
        }
        return null;
    }

    public synchronized User byEmail(String emailId) {
        for (User u : users) {
            if (u.emailId != null && u.emailId.equalsIgnoreCase(emailId)) return u;
        }
        return null;
    }

    /** A new login token for the user: a JWT whose payload names the user id. */
    public synchronized String issueToken(User user) {
        JSONObject payload = new JSONObject();
        StubServer.put(payload, "userId", user.id);
        StubServer.put(payload, "jti", UUID.randomUUID().toString());
        String token = part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(payload.toString()) + ".";
        tokens.put(token, user);
        return token;
    }

    public synchronized void revoke(String token) {
        tokens.remove(bare(token));
    }

    public synchronized User userForToken(String token) {
        return token == null ? null : tokens.get(bare(token));
    }

    private static String bare(String token) {
        return token.startsWith("Bearer ") ? token.substring(7) : token;
    }

    private static String part(String json) {
        return java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
