/*
 * Keeps HTTP cookies in a map keyed by name, domain and path, and mirrors it to SharedPreferences
 * as one JSON array string. The constructor fills the map with load(), which drops cookies that
 * have already expired. Each change (addCookie, clear, and clearExpired when it removes something)
 * rewrites the whole array through save(). Every public method is synchronized on the store, so a
 * save never sees the map half-changed.
 */
package com.quavodor.application.cookies;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTTP client's cookie store, kept in SharedPreferences so that the server session (the
 * MNATION cookie) survives a restart. Cookies are keyed by name, domain and path; an expired one
 * replaces and removes the stored one.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String COOKIES_KEY = "cookies";

    private final SharedPreferences cookiePrefs;
    /**
     * A LinkedHashMap keeps insertion order, so getCookies and the saved array list cookies in the
     * order they were first added. Putting a new value under an existing key keeps that key's
     * place.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        load();
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        if (cookie == null) {
            return;
        }
        String key = keyOf(cookie);
        // save runs on both branches, even when an expired cookie had no stored match and nothing
        // changed.
        if (cookie.isExpired(new Date())) {
            cookies.remove(key);
        } else {
            cookies.put(key, cookie);
        }
        save();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        // Returns a copy, so a caller can iterate over it while another thread adds cookies.
        return new ArrayList<>(cookies.values());
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean removed = false;
        // Removing through the values() iterator also removes the map entry. Calling
        // cookies.remove inside a for-each loop would throw ConcurrentModificationException.
        for (Iterator<Cookie> iterator = cookies.values().iterator(); iterator.hasNext(); ) {
            if (iterator.next().isExpired(date)) {
                iterator.remove();
                removed = true;
            }
        }
        if (removed) {
            save();
        }
        return removed;
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
        save();
    }

    private static String keyOf(Cookie cookie) {
        // Name "MNATION", domain d and path "/" give "MNATION|d|/". A null domain or path becomes
        // the text "null", so two cookies with null paths share a key.
        return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
    }

    private void load() {
        String stored = cookiePrefs.getString(COOKIES_KEY, null);
        if (stored == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(stored);
            Date now = new Date();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // save leaves out keys whose value is null, because JSONObject.put with null
                // removes the mapping. The null fallback of optString restores them as null here.
                BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value", null));
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                cookie.setSecure(json.optBoolean("secure"));
                cookie.setVersion(json.optInt("version"));
                // Without "expiry" the cookie has no expiry date, so isExpired is false and the
                // cookie survives restarts.
                if (json.has("expiry")) {
                    cookie.setExpiryDate(new Date(json.getLong("expiry")));
                }
                if (!cookie.isExpired(now)) {
                    cookies.put(keyOf(cookie), cookie);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Cookie cookie : cookies.values()) {
                JSONObject json = new JSONObject();
                json.put("name", cookie.getName());
                json.put("value", cookie.getValue());
                json.put("domain", cookie.getDomain());
                json.put("path", cookie.getPath());
                json.put("secure", cookie.isSecure());
                json.put("version", cookie.getVersion());
                if (cookie.getExpiryDate() != null) {
                    // Stored as epoch milliseconds, which the Date(long) in load reads back.
                    json.put("expiry", cookie.getExpiryDate().getTime());
                }
                array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes in the background and replaces the whole stored array each time.
        cookiePrefs.edit().putString(COOKIES_KEY, array.toString()).apply();
    }
}
