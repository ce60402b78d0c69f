package com.quavodor.modules.appointment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.AppHost;
import com.quavodor.R;
import com.quavodor.modules.appointment.controller.fragments.AppointmentFragment;
import com.quavodor.modules.country.data.AppointmentDataManager;
import com.quavodor.modules.country.data.CountryDataManager;
import com.quavodor.modules.dashboard.controller.activities.CCAvenuePaymentWebViewActivity;

import org.json.JSONArray;
import org.robolectric.Shadows;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import backend.Store;

/** What the appointment tests share: reaching the screens, reading and tapping them, the stand-in's data. */
final class Appt {

    private Appt() {
    }

    /** A fresh start of the app's process: its country and appointment caches are empty. */
    static void forgetCaches() {
        AppointmentDataManager.INSTANCE.getAppointmentInformationMap$quavodor().clear();
        AppointmentDataManager.INSTANCE.setMAppointmentData$quavodor(null);
        CountryDataManager.INSTANCE.setAvailableCountryModelList$quavodor(null);
    }

    /** The signed-in user's dashboard after a tap on its appointments tab. */
    static Activity openAppointments(AppHost host, Activity dashboard) throws Exception {
        dashboard.findViewById(R.id.menu_appointment).performClick();
        shows(host, dashboard.getWindow().getDecorView(), "BOOK AN APPOINTMENT", "NUMEROLOGICAL AUDIT FOR GROUPS");
        return dashboard;
    }

    static AppointmentFragment fragment(Activity dashboard) {
        return (AppointmentFragment) ((FragmentActivity) dashboard).getSupportFragmentManager()
                .findFragmentByTag(AppointmentFragment.class.getSimpleName());
    }

    /** The window of a sheet or dialog fragment shown under tag, or null when none is showing. */
    static View sheet(androidx.fragment.app.FragmentManager fm, String tag) {
        DialogFragment f = (DialogFragment) fm.findFragmentByTag(tag);
        Dialog d = f == null ? null : f.getDialog();
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
    }

    static List<String> texts(View root) {
        return AppHost.visibleTexts(root);
    }

    /** Waits until the texts are shown (the server's replies come in their own time), else fails naming what shows. */
    static void shows(AppHost host, View root, String... expected) throws Exception {
        try {
            host.waitFor(() -> texts(root).containsAll(List.of(expected)));
        } catch (AssertionError e) {
            throw new AssertionError("expected " + List.of(expected) + " in " + texts(root));
        }
    }

    /** The shown text view whose text is exactly text (trimmed), or null. */
    static TextView find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text, once shown, as a person would: the nearest view around it that reacts to a tap. */
    static void tap(AppHost host, View root, String text) throws Exception {
        View v;
        try {
            v = host.waitFor(() -> find(root, text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        host.settle();
    }

    /** The list row that shows the text. */
    static View row(View screen, String text) {
        View v = find(screen, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Closes a sheet or dialog fragment as the back key does. */
    static void back(AppHost host, androidx.fragment.app.FragmentManager fm, String tag) throws Exception {
        ((DialogFragment) fm.findFragmentByTag(tag)).getDialog().onBackPressed();
        host.settle();
    }

    /** The payment screen, once the app has opened it. */
    static Activity paymentPage(AppHost host) throws Exception {
        return host.waitFor(() -> host.top() instanceof CCAvenuePaymentWebViewActivity ? host.top() : null);
    }

    /**
     * Hands a payment result page to the payment screen as its page script does once the gateway's
     * /transactionresponse page has loaded (a web page loads nothing under Robolectric).
     */
    static void handPage(WebView page, String html) throws Exception {
        Object htmlOut = Shadows.shadowOf(page).getJavascriptInterface("HTMLOUT");
        Method processHtml = htmlOut.getClass().getMethod("processHTML", String.class);
        processHtml.setAccessible(true);
        processHtml.invoke(htmlOut, html);
    }

    static Store.User user(AppHost host) {
        return host.server.store.byMobile("9876543210");
    }

    /** A call to the stand-in as the user's other device makes it; returns the reply's responseData. */
    static Object call(AppHost host, Store.User user, String method, String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", host.server.store.issueToken(user));
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            JSONObject reply = new JSONObject(s.useDelimiter("\\A").next());
            if (!"success".equals(reply.getString("message"))) throw new AssertionError(reply.toString());
            return reply.get("responseData");
        }
    }

    /** Books the slot of an Indian appointment type on the next day the type can be booked; returns that day. */
    static String book(AppHost host, Store.User user, String typeId, String amount, String slotId) throws Exception {
        JSONArray week = (JSONArray) call(host, user, "POST", "/numerology/appointment/getavailabledates",
                new JSONObject().put("appointmentTypeId", typeId));
        String date = week.getJSONObject(3).getString("date");
        call(host, user, "POST", "/numerology/appointment/makeappointment", new JSONObject().put("amount", amount)
                .put("appointmentDate", date).put("appointmentTimeSlotId", slotId).put("appointmentTypeId", typeId));
        return date;
    }

    /**
     * The payment gateway's part, which the stand-in doesn't play: every payment of the user's
     * order is received, with the transaction id. Only tests pay.
     */
    @SuppressWarnings("unchecked")
    static void pay(Store.User user, String orderId, String transactionId) throws Exception {
        for (String key : new String[]{"appointments", "audits"}) {
            for (JSONObject order : (List<JSONObject>) user.data.getOrDefault(key, new java.util.ArrayList<>())) {
                if (!order.getString("orderId").equals(orderId)) continue;
                JSONArray payments = order.getJSONArray("payments");
                for (int i = 0; i < payments.length(); i++) {
                    payments.getJSONObject(i).put("paymentStatus", "1").put("transactionId", transactionId + (i + 1));
                }
            }
        }
    }
}
