/*
 * Takes the ask-a-question screens as a person goes through them, all through one AppHost. signIn
 * records the server's user for the signed-in mobile number, and asked() reads that user's
 * askedQuestions list, so a sign-in (or a review, which signs in when no user is set) must come
 * first. A review is reached either by tapping through the ask screen, sheet and country sheet, or
 * straight by an intent with a question id. Each wait returns null until its screen or list is
 * ready, which keeps host.waitFor polling. The static helpers look up rows and texts only among
 * views that are shown.
 */
package com.quavodor.modules.askquestions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.AppHost;
import com.quavodor.R;
import com.quavodor.modules.askquestions.controller.activities.AskAQuestionActivity;
import com.quavodor.modules.askquestions.controller.activities.ReviewQuestionActivity;
import com.quavodor.modules.askquestions.model.data.AvailableCountryModel;
import com.quavodor.modules.dashboard.controller.activities.CCAvenuePaymentWebViewActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** The screens of "ask a question" as a person goes through them, for this part's tests. */
final class AskScreens {

    /**
     * India with the CCAvenue gateway and a price of 2100 INR, which the reviews show as Rs 2100.
     */
    static final AvailableCountryModel INDIA =
            new AvailableCountryModel("India", "IN", true, "CCAvenue", "2100", "INR", "5100", "INR");

    final AppHost host;
    /**
     * Stays null until signIn; review(int, ...) signs in only when it is still null.
     */
    Store.User user;

    AskScreens(AppHost host) {
        this.host = host;
    }

    Activity signIn() throws Exception {
        Activity home = host.signIn();
        user = host.server.store.byMobile("9876543210");
        return home;
    }

    /** A review screen opened straight for a question id, as the country sheet opens it. */
    Activity review(int questionId, AvailableCountryModel country) throws Exception {
        if (user == null) signIn();
        // Opens the review directly with the same ID and country extras the country sheet puts on
        // its intent.
        host.start(new Intent(RuntimeEnvironment.getApplication(), ReviewQuestionActivity.class)
                .putExtra("ID", questionId).putExtra("country", country));
        // A shown bottomLayout is the sign that the question detail has loaded and the rows are
        // bound.
        return host.waitFor(() -> host.top() instanceof ReviewQuestionActivity
                && host.top().findViewById(R.id.bottomLayout).isShown() ? host.settle() : null);
    }

    Activity openAsk() throws Exception {
        signIn().findViewById(R.id.askAQuestion).performClick();
        return host.waitFor(() -> host.top() instanceof AskAQuestionActivity ? host.settle() : null);
    }

    /** Taps a row of the category grid and returns the question sheet once its questions are in. */
    View openSheet(Activity ask, String rowText) throws Exception {
        row(ask.findViewById(R.id.recyclerView), rowText).performClick();
        // The sheet counts as open only once its list has at least one child, so callers can look
        // up a question row straight away.
        return host.waitFor(() -> {
            View sheet = sheetView(ask, "bottomSheetDialog");
            RecyclerView list = sheet == null ? null : sheet.findViewById(R.id.recyclerView);
            return list != null && list.getChildCount() > 0 ? sheet : null;
        });
    }

    /** From the dashboard: category, question, country, "Know the Price"; returns the review once loaded. */
    Activity review(String category, String question, String country) throws Exception {
        Activity ask = openAsk();
        View sheet = openSheet(ask, category);
        row(sheet.findViewById(R.id.recyclerView), question).performClick();
        View countries = host.waitFor(() -> {
            View v = sheetView(ask, "CountrySelectionBottomSheetFragment");
            return v != null && v.findViewById(R.id.actionTv).isShown() ? v : null;
        });
        Spinner spinner = countries.findViewById(R.id.selectCountrySpnr);
        // Selects the entry whose label equals the country name. With no match the spinner keeps
        // its current choice, and the price button then opens that choice.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (country.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        host.settle();
        assertEquals("Know the Price", ((TextView) countries.findViewById(R.id.actionTv)).getText().toString());
        countries.findViewById(R.id.actionTv).performClick();
        return host.waitFor(() -> host.top() instanceof ReviewQuestionActivity
                && host.top().findViewById(R.id.bottomLayout).isShown() ? host.settle() : null);
    }

    /** The view of the review's row at position. */
    static View at(Activity review, int position, int id) {
        RecyclerView rows = review.findViewById(R.id.recyclerView);
        // Only rows that are laid out have a holder; for any other position the holder is null and
        // this call throws.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static void type(Activity review, int position, int id, String text) {
        ((TextView) at(review, position, id)).setText(text);
    }

    Activity proceed(Activity review) throws Exception {
        review.findViewById(R.id.proceed).performClick();
        // Returns once a payment screen is on top; the body's amount and the order are stored on
        // the server by then.
        return host.waitFor(() -> host.top() instanceof CCAvenuePaymentWebViewActivity ? host.top() : null);
    }

    @SuppressWarnings("unchecked")
    List<JSONObject> asked() {
        // Returns an empty list when the user has asked nothing yet; the tests put "paid" on the
        // returned order objects to mark orders paid on the server's record.
        return (List<JSONObject>) user.data.getOrDefault("askedQuestions", new ArrayList<JSONObject>());
    }

    /** What only a test may do: hand the payment screen the gateway's result page. */
    void handPage(Activity pay, String html) throws Exception {
        // Calls processHTML on the payment WebView's HTMLOUT JavaScript interface; setAccessible
        // lets the reflective call go through even when the bridge's class isn't public.
        Object bridge = shadowOf((WebView) pay.findViewById(R.id.wevView)).getJavascriptInterface("HTMLOUT");
        java.lang.reflect.Method processHTML = bridge.getClass().getMethod("processHTML", String.class);
        processHTML.setAccessible(true);
        processHTML.invoke(bridge, html);
    }

    View sheetView(Activity activity, String tag) {
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null until both the fragment and its dialog exist, so it can be polled right
        // after a tap.
        return sheet == null || sheet.getDialog() == null ? null : sheet.getDialog().getWindow().getDecorView();
    }

    /** The shown row of a list that carries the text. */
    static View row(RecyclerView list, String text) {
        // Looks only at the list's current children, so a row that is scrolled away is not found
        // and the lookup fails with the texts that are shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects depth-first and trimmed, skipping blank texts and any view that isn't shown, so
        // the order matches the screen from top to bottom.
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
