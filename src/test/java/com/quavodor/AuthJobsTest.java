/*
 * Drives the account screens end to end under Robolectric. Each test gets a fresh AppHost, whose
 * server keeps users, tokens and an SMS and mail outbox. The tests tap views by their visible
 * label and call host.waitFor until the app reaches the expected screen or state. Assertions check
 * what the screen shows and what ended up in the server's Store, in the local profile read through
 * AuthManager, and in SharedPrefUtils.
 */
package com.quavodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.app_init_auth.controller.AppIntroActivity;
import com.quavodor.modules.app_init_auth.controller.ForgotPasswordActivity;
import com.quavodor.modules.app_init_auth.controller.LoginActivity;
import com.quavodor.modules.app_init_auth.controller.PickCountryActivity;
import com.quavodor.modules.app_init_auth.controller.PostAuthActivity;
import com.quavodor.modules.app_init_auth.controller.SignupActivity;
import com.quavodor.modules.app_init_auth.controller.TakeExtraProfileInfoActivity;
import com.quavodor.modules.app_init_auth.controller.VerifyEmailActivity;
import com.quavodor.modules.app_init_auth.controller.VerifyMobileActivity;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.dashboard.controller.activities.DashboardActivity;
import com.quavodor.utils.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * The account jobs as a person does them, from the launcher, against the stand-in server: intro,
 * log in, sign up with the SMS code, already registered, verify e-mail, forgot password, pick
 * country, start again, log out and an expired session.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    /**
     * Created anew in setUp for every test; it owns the activity stack and the server.
     */
    private AppHost host;
    private Store store;
    /**
     * smsSeen and mailSeen count the outbox messages already handed out, so each read takes only a
     * message sent after the previous one. JUnit creates a new test instance per method, so both
     * start at 0 in every test.
     */
    private int smsSeen;
    private int mailSeen;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        store = host.server.store;
    }

    @After
    public void tearDown() {
        // Cancels outstanding requests, stops the server and clears the database helper, so the
        // next test starts from an empty app.
        host.stop();
    }

    @Test
    public void introLeadsToSignInAndCreateAccount() throws Exception {
        // A fresh install with no stored profile lands on the intro, on its first page.
        Activity intro = host.launch();
        assertTrue(intro instanceof AppIntroActivity);
        ViewPager pager = intro.findViewById(R.id.introViewPager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(AppHost.visibleTexts(intro).contains("Discover your numbers"));
        assertEquals(View.VISIBLE, intro.findViewById(R.id.pagerIndicator).getVisibility());

        // One tap on next reaches the second page, where the indicator hides and the Sign in and
        // Create account links are looked up by label.
        intro.findViewById(R.id.fabNext).performClick();
        host.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, intro.findViewById(R.id.pagerIndicator).getVisibility());

        click(intro, "Sign in");
        assertTrue(host.top() instanceof LoginActivity);
        // back finishes the login, so the same intro instance is on top again and can be clicked
        // once more.
        assertTrue(host.back() instanceof AppIntroActivity);
        click(intro, "Create account");
        assertTrue(host.top() instanceof SignupActivity);
    }

    @Test
    public void logInShowsFieldMessagesAndServerErrorThenReachesDashboard() throws Exception {
        Store.User user = host.registerUser("Asha Verma", "9876543210", "1990-07-15");
        Activity login = fromIntro("Sign in");

        // Blank-field checks fail locally before any request; once the mobile is filled, its error
        // clears and the password error takes its place.
        click(login, "Sign in");
        assertEquals("Mobile can not be blank", error(login, R.id.tiLayoutMobileId));
        type(login, R.id.etMobileId, user.mobileNumber);
        click(login, "Sign in");
        assertNull(error(login, R.id.tiLayoutMobileId));
        assertEquals("Password can not be blank", error(login, R.id.tiLayoutPassword));

        type(login, R.id.etPassword, "wrong-one");
        click(login, "Sign in");
        // A wrong password comes back from the server as a toast and leaves the login screen on
        // top.
        host.waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() instanceof LoginActivity);

        type(login, R.id.etPassword, user.password);
        click(login, "Sign in");
        host.waitFor(() -> host.top() instanceof DashboardActivity);
        // After a successful login the profile is stored locally under the server's user id,
        // marked logged in, and the onboarding flag is set.
        ProfileData stored = new AuthManager().getUserProfile(user.id);
        assertEquals(user.mobileNumber, stored.getMobileNumber());
        assertTrue(stored.isUserLoggedIn());
        assertEquals("Asha Verma", stored.getFullName());
        assertTrue(SharedPrefUtils.isUserOnBoarded());

        // the next start (a new process: nothing cached) goes straight to the dashboard
        QuavodorApplication.getInstance().setProfileData(null);
        assertTrue(host.launch() instanceof DashboardActivity);
    }

    @Test
    public void signUpWithSmsCodeThenExtraDetailsReachesDashboard() throws Exception {
        // signUpForm has already sent the form, so the screen on top must be the OTP screen
        // showing the entered number.
        Activity verify = signUpForm("Ravi Kumar", "9123456780", "ravi@mail.test");
        assertTrue(verify instanceof VerifyMobileActivity);
        assertTrue(AppHost.visibleTexts(verify).contains("9123456780"));
        // The code delivered through the SMS broadcast must appear in the OTP field without any
        // typing.
        String code = deliverSms();
        assertEquals(code, text(verify, R.id.etOtp));
        click(verify, "Verify");

        Activity extra = host.waitFor(() -> host.top() instanceof TakeExtraProfileInfoActivity ? host.top() : null);
        // The account exists on the server only after the code is verified, and the date picked as
        // 05-03-1992 in the form reaches it as 1992-03-05.
        Store.User user = store.byMobile("9123456780");
        assertEquals("Ravi Kumar", user.fullName);
        assertEquals("1992-03-05", user.dateOfBirth);
        assertEquals("+91", user.countryCode);
        ProfileData profile = QuavodorApplication.getInstance().getProfileData();
        assertEquals(user.id, profile.getUserId());
        assertEquals(user.id, Utils.extractUserId(profile.getLoginToken()));
        // The local profile under id -2 exists while the code is awaited
        // (startAgainDropsThePendingSignUp asserts that), and it must be gone once the account is
        // created.
        assertNull(new AuthManager().getUserProfile(-2L));

        type(extra, R.id.etPopularName, "Ravi");
        type(extra, R.id.etPlaceOfBirth, "Nagpur");
        type(extra, R.id.etState, "Maharashtra");
        type(extra, R.id.etCountry, "India");
        extra.findViewById(R.id.etTimeOfBirthId).performClick();
        // The time picker is taken as the newest dialog, so nothing else may open a dialog between
        // the click and this line.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 7 hours 5 minutes must show zero-padded as 07:05, both in the field and on the server.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:05", text(extra, R.id.etTimeOfBirthId));
        extra.findViewById(R.id.radio_male).performClick();
        click(extra, "Continue");

        host.waitFor(() -> host.top() instanceof DashboardActivity);
        assertEquals("Ravi", user.popularName);
        assertEquals("07:05", user.timeOfBirth);
        assertEquals("Male", user.gender);
        assertEquals("Nagpur", QuavodorApplication.getInstance().getProfileData().getPlaceOfBirth());
    }

    @Test
    public void alreadyRegisteredNumberOffersLogInAndPasswordRecovery() throws Exception {
        host.registerUser("Asha Verma", "9876543210", "1990-07-15");
        // The same mobile as the registered user with a different e-mail ends in a sheet, which is
        // looked up on whatever screen the form led to.
        Activity verify = signUpForm("Asha V", "9876543210", "asha2@mail.test");
        assertEquals(getString(R.string.mobile_already_registered), sheetView(verify, R.id.tvTitle).getText().toString());
        sheetView(verify, R.id.tvLogin).performClick();
        Activity login = host.settle();
        // The sheet's login action carries the mobile number into the login field.
        assertTrue(login instanceof LoginActivity);
        assertEquals("9876543210", text(login, R.id.etMobileId));
        // The refused sign-up leaves no local profile under id -2.
        assertNull(new AuthManager().getUserProfile(-2L));

        // the "Sign up" link covers just those words and leads back to the form
        Spanned link = (Spanned) ((TextView) login.findViewById(R.id.tvSignUp)).getText();
        // Only the first ClickableSpan of the text is examined, and calling its onClick does what
        // a tap on those words would.
        ClickableSpan span = link.getSpans(0, link.length(), ClickableSpan.class)[0];
        assertEquals("Sign up", link.subSequence(link.getSpanStart(span), link.getSpanEnd(span)).toString());
        span.onClick(login.findViewById(R.id.tvSignUp));
        verify = fillSignUpForm(host.settle(), "Asha V", "9876543210", "asha2@mail.test");
        // The recover action carries the same number into the forgot-password form.
        sheetView(verify, R.id.tvRecoverPassword).performClick();
        Activity forgot = host.settle();
        assertTrue(forgot instanceof ForgotPasswordActivity);
        assertEquals("9876543210", text(forgot, R.id.etMobileId));
    }

    @Test
    public void refusedSignUpShowsTheFormAgainToChangeTheEmail() throws Exception {
        host.registerUser("Asha Verma", "9876543210", "1990-07-15");
        Activity verify = signUpForm("Ravi Kumar", "9123456780", "9876543210@mail.test");
        deliverSms();
        click(verify, "Verify");
        // The refusal shows as a toast, and the app then returns to the sign-up form with its
        // fields visible.
        Activity signup = host.waitFor(() -> "This e-mail is already registered".equals(ShadowToast.getTextOfLatestToast())
                ? host.settle() : null);
        assertTrue(signup instanceof SignupActivity);
        assertEquals(View.VISIBLE, signup.findViewById(R.id.ll_form_container).getVisibility());
        // Nothing was created on the server for the refused number.
        assertNull(store.byMobile("9123456780"));

        // deliverSms takes the next message after smsSeen, so the second code is used here, not
        // the first one.
        verify = fillSignUpForm(signup, "Ravi Kumar", "9123456780", "ravi@mail.test");
        deliverSms();
        click(verify, "Verify");
        host.waitFor(() -> host.top() instanceof TakeExtraProfileInfoActivity);
        assertEquals("ravi@mail.test", store.byMobile("9123456780").emailId);
    }

    @Test
    public void unverifiedEmailIsVerifiedWithTheMailedCode() throws Exception {
        Activity verify = signUpForm("Meera Shah", "9988776655", "meera@mail.test");
        // a pending sign-up whose e-mail is not verified yet: the router sends it to VerifyEmail
        ProfileData pending = QuavodorApplication.getInstance().getProfileData();
        new AuthManager().updateUserProfile(pending.setEmailVerified(false));
        deliverSms();
        click(verify, "Verify");

        Activity email = host.waitFor(() -> host.top() instanceof VerifyEmailActivity ? host.top() : null);
        assertTrue(AppHost.visibleTexts(email).contains("meera@mail.test"));
        // The mailed code is read from the outbox, and a wrong 000000 is tried first to check that
        // the server refuses it with a toast.
        String mail = host.waitFor(() -> store.mailOutbox.size() > mailSeen ? store.mailOutbox.get(mailSeen++) : null);
        type(email, R.id.etOtp, "000000");
        click(email, "Verify");
        host.waitFor(() -> "The OTP is not valid".equals(ShadowToast.getTextOfLatestToast()));
        // findCodeInSMSNewApproach pulls the code out of the mail text, just as the app pulls it
        // out of an SMS.
        type(email, R.id.etOtp, Utils.findCodeInSMSNewApproach(mail));
        click(email, "Verify");

        host.waitFor(() -> host.top() instanceof TakeExtraProfileInfoActivity);
        assertEquals("meera@mail.test", store.byMobile("9988776655").emailId);
        assertTrue(QuavodorApplication.getInstance().getProfileData().isEmailVerified());
    }

    @Test
    public void forgotPasswordSetsANewPasswordToLogInWith() throws Exception {
        Store.User user = host.registerUser("Asha Verma", "9876543210", "1990-07-15");
        Activity login = fromIntro("Sign in");
        click(login, "Forgot Password");
        Activity forgot = host.top();
        assertTrue(forgot instanceof ForgotPasswordActivity);
        // The forgot-password form starts with +91 as its default country code.
        assertEquals("+91", text(forgot, R.id.tv_country_code));
        type(forgot, R.id.etMobileId, user.mobileNumber);
        click(forgot, "Get OTP");
        // The OTP field shows only after the server accepts the code request.
        host.waitFor(() -> forgot.findViewById(R.id.tiLayoutOTP).isShown());
        // another app's broadcast, sent without the SMS Retriever's permission, fills in nothing
        RuntimeEnvironment.getApplication().sendBroadcast(smsRetrieved("Your code is 111111"));
        host.settle();
        // deliverSms sends the same intent with SmsRetriever.SEND_PERMISSION; that permission is
        // the only difference from this broadcast.
        assertEquals("", text(forgot, R.id.etOTP));
        deliverSms();
        host.waitFor(() -> forgot.findViewById(R.id.tiLayoutNewPass).isShown());

        type(forgot, R.id.etNewPass, "Fresh@456");
        // Passwords that differ by one character must fail locally with the mismatch error, before
        // any request is sent.
        type(forgot, R.id.etConfirmPass, "Fresh@455");
        click(forgot, "Update password");
        assertEquals(getString(R.string.validation_password_mismatch), error(forgot, R.id.tiLayoutConfirmPass));
        type(forgot, R.id.etConfirmPass, "Fresh@456");
        click(forgot, "Update password");
        host.waitFor(() -> host.top() instanceof LoginActivity);
        assertEquals(getString(R.string.password_updated), ShadowToast.getTextOfLatestToast());
        // user is the object registerUser returned, and this assertion expects the server's reset
        // to have changed its password field.
        assertEquals("Fresh@456", user.password);

        // login is the original screen, which was still under the forgot-password form and is now
        // back on top, so its fields can be typed into again.
        type(login, R.id.etMobileId, user.mobileNumber);
        type(login, R.id.etPassword, "Fresh@456");
        click(login, "Sign in");
        host.waitFor(() -> host.top() instanceof DashboardActivity);
    }

    @Test
    public void pickedCountryFromTheFilteredListComesBackToTheForm() throws Exception {
        Activity signup = fromIntro("Create account");
        assertEquals("+91", text(signup, R.id.tv_country_code));
        signup.findViewById(R.id.tv_country_code).performClick();
        Activity pick = host.settle();
        assertTrue(pick instanceof PickCountryActivity);
        ListView list = pick.findViewById(R.id.countriesListView);
        // More than 200 entries shows the full country list is loaded before any filtering.
        assertTrue(list.getCount() > 200);

        ((Toolbar) pick.findViewById(R.id.countryListToolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        ViewGroup search = pick.findViewById(R.id.search_view);
        assertTrue(search.isShown());
        EditText query = findFirst(search, EditText.class);
        query.setText("United K");
        // The filter is awaited rather than assumed to act at once.
        host.waitFor(() -> list.getCount() == 1);
        assertEquals("United Kingdom", list.getItemAtPosition(0));
        // Picking the row finishes the picker; AppHost passes its result to the sign-up screen
        // that started it with a request code, which then shows +44.
        list.performItemClick(null, 0, 0);

        assertTrue(host.settle() instanceof SignupActivity);
        assertEquals("+44", text(signup, R.id.tv_country_code));
    }

    @Test
    public void startAgainDropsThePendingSignUp() throws Exception {
        Activity verify = signUpForm("Ravi Kumar", "9123456780", "ravi@mail.test");
        // Sending the form sets both the profile under id -2 and the OTP-sent flag; Start again
        // must clear both and create nothing on the server.
        assertNotNull(new AuthManager().getUserProfile(-2L));
        assertTrue(SharedPrefUtils.isMobileOtpSent());
        click(verify, "Start again");
        assertTrue(host.settle() instanceof AppIntroActivity);
        assertNull(new AuthManager().getUserProfile(-2L));
        assertFalse(SharedPrefUtils.isMobileOtpSent());
        assertNull(store.byMobile("9123456780"));
    }

    @Test
    public void profileLoadThatCannotReachTheServerSaysSo() throws Exception {
        host.signIn();
        ProfileData profile = QuavodorApplication.getInstance().getProfileData();
        // With the profile details marked unfetched and the server stopped, the next launch must
        // stop on PostAuthActivity with the no-network toast.
        new AuthManager().updateUserProfile(profile.setProfileDetailFetched(false));
        host.server.stop();
        Activity postAuth = host.launch();
        assertTrue(postAuth instanceof PostAuthActivity);
        assertEquals(CommonConstants.NO_NETWORK_MESSAGE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutFromTheDrawerEndsTheSession() throws Exception {
        Activity dashboard = host.signIn();
        ProfileData profile = QuavodorApplication.getInstance().getProfileData();
        String token = profile.getLoginToken();
        // The token is live on the server before sign-out, so its absence afterwards shows that
        // the logout request reached the server.
        assertNotNull(store.userForToken(token));

        signOutFromDrawer(dashboard);
        assertTrue(host.waitFor(() -> host.top() instanceof LoginActivity));
        assertNull(store.userForToken(token));
        assertFalse(new AuthManager().isUserLoggedIn());
        // The local profile stays stored but is marked logged out, and its details must be fetched
        // again at the next login.
        assertFalse(new AuthManager().getUserProfile(profile.getUserId()).isProfileDetailFetched());
    }

    @Test
    public void expiredSessionLogsOutLocally() throws Exception {
        Activity dashboard = host.signIn();
        // With its token revoked, the sign-out request fails as an expired session; the app must
        // still log out locally and drop the cached profile.
        store.revoke(QuavodorApplication.getInstance().getProfileData().getLoginToken());

        signOutFromDrawer(dashboard);
        host.waitFor(() -> host.top() instanceof LoginActivity);
        assertEquals("Session expired !!", ShadowToast.getTextOfLatestToast());
        assertFalse(new AuthManager().isUserLoggedIn());
        assertNull(QuavodorApplication.getInstance().getProfileData());
    }

    // ---- what a person does on these screens

    /** Starts the app on a fresh install and taps a link of the intro's last page. */
    private Activity fromIntro(String link) throws Exception {
        // click lets the app settle, so host.top is the screen that the link opened.
        click(host.launch(), link);
        return host.top();
    }

    /** Opens the sign-up form from the intro and sends it; returns the OTP screen. */
    private Activity signUpForm(String name, String mobile, String email) throws Exception {
        return fillSignUpForm(fromIntro("Create account"), name, mobile, email);
    }

    private Activity fillSignUpForm(Activity signup, String name, String mobile, String email) throws Exception {
        assertTrue(signup instanceof SignupActivity);
        type(signup, R.id.etNameId, name);
        type(signup, R.id.etMobileId, mobile);
        type(signup, R.id.etEmailId, email);
        signup.findViewById(R.id.etDateOfBirthId).performClick();
        // The date dialog must be the newest dialog. DatePicker months count from zero, so
        // updateDate(1992, 2, 5) is 5 March 1992 and the field reads 05-03-1992.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(1992, 2, 5);
        dialog.findViewById(R.id.actionOk).performClick();
        assertEquals("05-03-1992", text(signup, R.id.etDateOfBirthId));
        type(signup, R.id.etPassword, "Secret@123");
        ((CheckBox) signup.findViewById(R.id.cbTAndC)).setChecked(true);
        click(signup, "Sign up");
        return host.settle();
    }

    /** Hands the newest SMS the server sent to the app, as the SMS Retriever does; returns its code. */
    private String deliverSms() throws Exception {
        // Waits until the server has sent an SMS beyond those already seen, and moves smsSeen past
        // it.
        String sms = host.waitFor(() -> store.smsOutbox.size() > smsSeen ? store.smsOutbox.get(smsSeen++) : null);
        // Sending with SmsRetriever.SEND_PERMISSION is what the app's receiver requires before it
        // reads the message.
        RuntimeEnvironment.getApplication().sendBroadcast(smsRetrieved(sms), SmsRetriever.SEND_PERMISSION);
        host.settle();
        // Keeps the first run of six digits: for "Your code is 123456." the text before and after
        // it is dropped, giving 123456. A text with no six-digit run comes back unchanged.
        return sms.replaceAll("\\D*(\\d{6}).*", "$1");
    }

    private static Intent smsRetrieved(String sms) {
        Bundle extras = new Bundle();
        // The receiver reads these two extras: a SUCCESS status and the message text.
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, sms);
        return new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras);
    }

    private void signOutFromDrawer(Activity dashboard) {
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // Runs the drawer's sign-out menu action directly, without opening the drawer first.
        drawer.getMenu().performIdentifierAction(R.id.nav_sign_out, 0);
    }

    private TextView sheetView(Activity activity, int id) throws Exception {
        // The sheet is found by the tag "dialog", and waitFor retries until both the fragment and
        // its dialog's view exist, since they may appear only after further settling.
        return host.waitFor(() -> {
            DialogFragment sheet = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                    .findFragmentByTag("dialog");
            return sheet == null || sheet.getDialog() == null ? null : (TextView) sheet.getDialog().findViewById(id);
        });
    }

    /** Clicks the clickable view that shows this text, as a tap would, and lets the app settle. */
    private void click(Activity activity, String label) throws Exception {
        // The search starts at the activity's decor view, so views in separate dialog windows are
        // not found here.
        View view = findClickable(activity.getWindow().getDecorView(), label);
        assertNotNull("no \"" + label + "\" on " + activity.getClass().getSimpleName(), view);
        view.performClick();
        host.settle();
    }

    private static View findClickable(View view, String label) {
        // Hidden views and their children are skipped, as a person cannot tap them.
        if (!view.isShown()) return null;
        // Only clickable TextViews whose whole text equals the label match, so a label that is
        // part of a longer text is not found.
        if (view instanceof TextView && view.isClickable() && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findClickable(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T findFirst(View view, Class<T> type) {
        // The search is depth-first, so the first match in child order wins.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sets the text directly with setText, which still runs the field's text watchers but sends no
     * key events.
     */
    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int tilId) {
        // Returns null when the layout shows no error, which the cleared-error assertions rely on.
        CharSequence error = ((TextInputLayout) activity.findViewById(tilId)).getError();
        return error == null ? null : error.toString();
    }

    private static String getString(int id) {
        // Resolves against the app's resources, so expected texts follow the string resources.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
