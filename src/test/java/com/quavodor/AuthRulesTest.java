/*
 * Robolectric tests that pin down the account rules: validator messages being set and cleared, the
 * sign-up form's order of checks, the user id read from a token, the code read from an SMS,
 * AuthParser's handling of replies, and AppNavigationManager's routing. The token, ok and fail
 * helpers build the inputs: an unsigned three-part token and the reply envelope of message,
 * statusCode and responseData. Tests share app state through AuthManager and SharedPrefUtils, so
 * steps within a test must run in order. For example, the LOGIN parse stores user 5, and the later
 * profile fetch is read back under that id.
 */
package com.quavodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.utilities.Utils;
import com.quavodor.application.validator.AppFormValidator;
import com.quavodor.application.validator.FormValidatorBuilder;
import com.quavodor.modules.app_init_auth.controller.LoginActivity;
import com.quavodor.modules.app_init_auth.controller.PostAuthActivity;
import com.quavodor.modules.app_init_auth.controller.SignupActivity;
import com.quavodor.modules.app_init_auth.controller.TakeExtraProfileInfoActivity;
import com.quavodor.modules.app_init_auth.controller.VerifyEmailActivity;
import com.quavodor.modules.app_init_auth.controller.VerifyMobileActivity;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.app_init_auth.model.maneger.AppNavigationManager;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.app_init_auth.model.parser.AuthParser;
import com.quavodor.modules.dashboard.controller.activities.DashboardActivity;
import com.quavodor.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The rules the account jobs rest on: the form checks and their messages, the user id read from a
 * login token, the code read from an SMS, the auth parsers' reading of replies and the order of
 * AppNavigationManager's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {

    @Test
    public void validatorRulesShowTheirMessagesAndClearThem() {
        // The validator is built over a LoginActivity only to borrow real fields and a
        // TextInputLayout. The rules themselves take views as arguments and do not depend on the
        // screen.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppFormValidator validator = FormValidatorBuilder.buildAppFormValidator(activity);
        EditText field = activity.findViewById(R.id.etMobileId);
        EditText other = activity.findViewById(R.id.etPassword);
        TextInputLayout layout = activity.findViewById(R.id.tiLayoutMobileId);

        // Spaces alone count as blank. A failing check writes its message onto the layout, and a
        // passing check resets the error to null.
        field.setText("   ");
        assertFalse(validator.isNotBlank(field, "Mobile can not be blank", layout));
        assertEquals("Mobile can not be blank", layout.getError().toString());
        field.setText("98765");
        assertTrue(validator.isNotBlank(field, "Mobile can not be blank", layout));
        assertNull(layout.getError());

        // The field still holds "98765", and five digits fail the mobile rule.
        assertFalse(validator.isMobileNumberValid(field, layout));
        assertEquals(activity.getString(R.string.validation_mobile_number), layout.getError().toString());
        // An inner space fails the rule, while outer spaces pass, so the value is trimmed before
        // it is matched.
        field.setText("98765 43210");
        assertFalse(validator.isMobileNumberValid(field, layout));
        field.setText(" 9876543210 ");
        assertTrue(validator.isMobileNumberValid(field, layout));
        assertNull(layout.getError());

        field.setText("asha@mail");
        assertFalse(validator.isEmailIdValid(field, layout));
        assertEquals(activity.getString(R.string.validation_email), layout.getError().toString());
        field.setText("asha@mail.test");
        assertTrue(validator.isEmailIdValid(field, layout));

        // Unlike the other rules, the password rule puts its error on the EditText itself rather
        // than a layout. Five characters fail and six pass.
        field.setText("12345");
        assertFalse(validator.isRegistrationPasswordValid(field));
        assertEquals("Password must have at least 6 characters", field.getError().toString());
        field.setText("123456");
        assertTrue(validator.isRegistrationPasswordValid(field));
        assertNull(field.getError());

        // The confirm rule compares the field ("123456") with the other field: seven characters
        // against six mismatch, and equal text passes.
        other.setText("1234567");
        assertFalse(validator.isConfirmPasswordEqualToPassword(field, other, layout));
        assertEquals(activity.getString(R.string.validation_password_mismatch), layout.getError().toString());
        other.setText("123456");
        assertTrue(validator.isConfirmPasswordEqualToPassword(field, other, layout));
        assertNull(layout.getError());
    }

    @Test
    public void signUpFormStopsAtTheFirstFieldThatFailsAndNeedsTheTerms() {
        SignupActivity form = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Each row holds an edit text id, its layout id and the message expected when that field
        // is empty.
        int[][] fields = {
                {R.id.etNameId, R.id.tiLayoutNameId, R.string.full_name_validation_msg},
                {R.id.etMobileId, R.id.tiLayoutMobileId, R.string.mob_validation_msg},
                {R.id.etEmailId, R.id.tiLayoutEmailId, R.string.email_validation_msg},
                {R.id.etDateOfBirthId, R.id.tiLayoutetDateOfBirthId, R.string.dob_validation_msg},
                {R.id.etPassword, R.id.tiLayoutPassword, R.string.pass_validation_msg}};
        String[] values = {"Ravi Kumar", "9123456780", "ravi@mail.test", "05-03-1992", "Secret@123"};
        // Each round submits the form, expects the message on the first empty field only, and then
        // fills that field. Checking that the next layout is still null proves sign-up stops at
        // the first failure.
        for (int i = 0; i < fields.length; i++) {
            // signUp takes the clicked View, and null stands for the click source here.
            form.signUp(null);
            assertEquals(form.getString(fields[i][2]), error(form, fields[i][1]));
            if (i + 1 < fields.length) assertNull(error(form, fields[i + 1][1]));
            ((TextView) form.findViewById(fields[i][0])).setText(values[i]);
        }
        ((TextView) form.findViewById(R.id.etMobileId)).setText("91234");
        // Once every field is filled, a short mobile number gets the format message instead of the
        // blank message.
        form.signUp(null);
        assertEquals(form.getString(R.string.validation_mobile_number), error(form, R.id.tiLayoutMobileId));
        ((TextView) form.findViewById(R.id.etMobileId)).setText("9123456780");
        ((TextView) form.findViewById(R.id.etEmailId)).setText("ravi@mail");
        form.signUp(null);
        assertEquals(form.getString(R.string.validation_email), error(form, R.id.tiLayoutEmailId));
        ((TextView) form.findViewById(R.id.etEmailId)).setText("ravi@mail.test");

        // With every field valid but the terms unchecked, a toast is posted. The main looper is
        // idled so that the toast is shown before it is read.
        form.signUp(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Please accept the 'Terms of Service' to continue", ShadowToast.getTextOfLatestToast());
        // No profile has been stored under user id -2L yet, so nothing was saved by the refused
        // submit.
        assertNull(new AuthManager().getUserProfile(-2L));
        ((CheckBox) form.findViewById(R.id.cbTAndC)).setChecked(true);
        // With the terms checked, the form stores the entered mobile number under -2L and starts
        // VerifyMobileActivity.
        form.signUp(null);
        assertEquals("9123456780", new AuthManager().getUserProfile(-2L).getMobileNumber());
        assertEquals(VerifyMobileActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userIdIsReadFromTheTokenPayload() {
        // The id comes from the payload's userId. The extra n field only changes the encoded
        // characters, not the id that is read.
        assertEquals(42, Utils.extractUserId(token("{\"userId\":42,\"n\":\"~~~\"}")));
        assertEquals(42, Utils.extractUserId(token("{\"userId\":42,\"n\":\"???>>>\"}")));
        // Without userId, the numeric string in sub is used, so "17" gives 17.
        assertEquals(17, Utils.extractUserId(token("{\"sub\":\"17\"}")));
        // A userId of 0, a missing id, text without three dot-separated parts, an undecodable
        // middle part and null all give -1.
        assertEquals(-1, Utils.extractUserId(token("{\"userId\":0}")));
        assertEquals(-1, Utils.extractUserId(token("{\"name\":\"no id\"}")));
        assertEquals(-1, Utils.extractUserId("not-a-token"));
        assertEquals(-1, Utils.extractUserId("a.%%%.b"));
        assertEquals(-1, Utils.extractUserId(null));
    }

    @Test
    public void codeIsTheFirstStandAloneRunOfFourToEightDigits() {
        // The six digits after the "<#>" prefix are taken, and the trailing letters are ignored.
        assertEquals("482913", Utils.findCodeInSMSNewApproach("<#> 482913 is your verification code. FA+9qCX9VSu"));
        // Four digits right after a colon still count as standing alone.
        assertEquals("4821", Utils.findCodeInSMSNewApproach("Your OTP:4821"));
        // "12" is too short, and "12345" is joined to letters on both sides, so neither counts as
        // a code.
        assertNull(Utils.findCodeInSMSNewApproach("Order 12 shipped, ref AB12345CD"));
        // Nine digits are longer than eight, so no code is found.
        assertNull(Utils.findCodeInSMSNewApproach("Call 123456789 now"));
        assertNull(Utils.findCodeInSMSNewApproach(null));
    }

    @Test
    public void authParsersReadRepliesAndFailureEnvelopes() throws Exception {
        AuthParser parser = new AuthParser();
        // A failure envelope yields an AppData with isSucceeded false, the statusCode parsed as
        // the error code, and the message as the error text.
        AppData taken = parser.parseApiResponse("", fail(102, "This mobile number is already registered"), "MOBILE_OTP_SEND");
        assertFalse(taken.isSucceeded());
        assertEquals(102, taken.getErrorCode());
        assertEquals("This mobile number is already registered", taken.getErrorMessage());
        // For MOBILE_OTP_SEND, a string responseData gives its digits, so "OTP: 4821" yields
        // "4821".
        assertEquals("4821", parser.parseApiResponse("", ok("\"OTP: 4821\""), "MOBILE_OTP_SEND").getData());
        assertEquals("t-1", parser.parseApiResponse("", ok("{\"tempToken\":\"t-1\"}"), "MOBILE_OTP_VERIFY").getData());
        // A reply that is not JSON fails with error code 0.
        AppData notJson = parser.parseApiResponse("", "<html>", "UPDATE_PASSWORD");
        assertFalse(notJson.isSucceeded());
        assertEquals(0, notJson.getErrorCode());

        // A LOGIN token whose userId is 0 (read as -1) fails with the generic message and leaves
        // no user logged in.
        AppData noUser = parser.parseApiResponse("", ok("{\"jwt\":\"" + token("{\"userId\":0}") + "\"}"), "LOGIN");
        assertFalse(noUser.isSucceeded());
        assertEquals("Something Went Wrong", noUser.getErrorMessage());
        assertFalse(new AuthManager().isUserLoggedIn());
        // A valid token with userId 5 logs the user in, storing both the id and the raw token on
        // the app's profile data.
        String jwt = token("{\"userId\":5}");
        assertTrue(parser.parseApiResponse("", ok("{\"jwt\":\"" + jwt + "\"}"), "LOGIN").isSucceeded());
        assertEquals(5, new AuthManager().getLoggedInUserId());
        assertEquals(jwt, QuavodorApplication.getInstance().getProfileData().getLoginToken());

        // a failed profile fetch leaves no mark on the cached profile: the next fetch succeeds
        AppData failed = parser.parseApiResponse("", fail(0, "Try again"), "GET_USER_PROFILE_TAG");
        assertFalse(failed.isSucceeded());
        assertEquals("Try again", failed.getErrorMessage());
        // This fetch is stored under user 5 from the login above. JSON null for gender stays null,
        // and the profile is marked as fetched.
        AppData fetched = parser.parseApiResponse("", ok("{\"fullName\":\"Asha Verma\",\"timeOfBirth\":\"06:30\",\"gender\":null}"),
                "GET_USER_PROFILE_TAG");
        assertTrue(fetched.isSucceeded());
        ProfileData stored = new AuthManager().getUserProfile(5);
        assertEquals("Asha Verma", stored.getFullName());
        assertEquals("06:30", stored.getTimeOfBirth());
        assertNull(stored.getGender());
        assertTrue(stored.isProfileDetailFetched());

        // Of these three replies, only the 401 envelope counts as an expired session; a non-JSON
        // body does not.
        assertTrue(Utils.isSessionExpired(fail(401, "Session expired")));
        assertFalse(Utils.isSessionExpired(fail(102, "bad credential")));
        assertFalse(Utils.isSessionExpired("<html>"));
    }

    @Test
    public void navigationTakesTheFirstUnmetStepInOrder() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppNavigationManager router = new AppNavigationManager();
        // A null profile starts nothing and leaves the caller open.
        router.navigate(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // With the default user id and nothing verified, the first unmet step is mobile
        // verification, started with the task cleared.
        ProfileData profile = new ProfileData();
        profile.setUserId(ProfileData.DEFAULT_USER_ID);
        Intent next = route(activity, profile, VerifyMobileActivity.class);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The setters return the profile, so each call both sets the next flag and passes the
        // profile on.
        route(activity, profile.setMobileVerified(true), VerifyEmailActivity.class);
        // With both contacts verified but still the default id, routing returns to SignupActivity
        // with autoRedirectMode set.
        next = route(activity, profile.setEmailVerified(true), SignupActivity.class);
        assertTrue(next.getBooleanExtra("autoRedirectMode", false));
        // A real id without extra details leads to TakeExtraProfileInfoActivity, and the
        // onboarding flag is not yet set.
        profile.setUserId(7);
        route(activity, profile, TakeExtraProfileInfoActivity.class);
        assertFalse(SharedPrefUtils.isUserOnBoarded());
        // Once extra details are taken, PostAuthActivity opens with the task cleared and the
        // onboarding flag saved.
        next = route(activity, profile.setExtraDetailsTaken(true), PostAuthActivity.class);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(SharedPrefUtils.isUserOnBoarded());
        // A fetched profile reaches DashboardActivity, and without a dashboard bundle no
        // clear-task flag is added.
        next = route(activity, profile.setProfileDetailFetched(true), DashboardActivity.class);
        assertEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The same router with a dashboard bundle adds clear-task and copies the bundle's extras
        // onto the dashboard intent.
        Bundle bundle = new Bundle();
        bundle.putString("notificationType", "appointment");
        router.setDashBoardBundle(bundle);
        router.navigate(activity, profile);
        next = shadowOf(activity).getNextStartedActivity();
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("appointment", next.getStringExtra("notificationType"));
    }

    private static Intent route(LoginActivity activity, ProfileData profile, Class<?> expected) {
        // A fresh manager on each call means no dashboard bundle carries over. Each call expects
        // the caller to finish after starting the next screen.
        new AppNavigationManager().navigate(activity, profile);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next;
    }

    private static String token(String payload) {
        // Unpadded URL-safe Base64 is used for a header with alg none and an empty signature, so
        // the token ends in a dot.
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private static String ok(String responseData) {
        // responseData is spliced in as raw JSON, so callers pass quoted strings or objects.
        // statusCode is the string "200".
        return "{\"message\":\"success\",\"responseStatus\":{\"statusCode\":\"200\"},\"responseData\":" + responseData + "}";
    }

    private static String fail(int code, String message) {
        // This builds the failure envelope, with the code written as a string and responseData set
        // to null.
        return "{\"message\":\"" + message + "\",\"responseStatus\":{\"statusCode\":\"" + code + "\"},\"responseData\":null}";
    }

    private static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        // A missing error becomes null rather than "null", so tests can use assertNull.
        return error == null ? null : error.toString();
    }
}
