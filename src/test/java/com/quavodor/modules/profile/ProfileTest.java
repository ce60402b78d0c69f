/*
 * Robolectric tests of the profile tab on a signed-in dashboard, comparing three copies of the
 * profile. The first is the server's record for mobile 9876543210, fetched in setUp, whose fields
 * change as the server handles a save. The second is the local copy read through
 * AuthManager.getUserProfile, and the third is the texts on screen. A field is edited by tapping
 * its edit icon, typing or picking in a dialog, then tapping its own save icon or the overall
 * tvSave. The helpers open the tab and look up views, and id() builds view ids from names at run
 * time.
 */
package com.quavodor.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.quavodor.AppHost;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.dashboard.controller.activities.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.Store;

/** The profile tab: the stored profile, its editors with their checks, and the save. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private AppHost host;
    /**
     * The dashboard type is needed to reach its profile fragment.
     */
    private DashboardActivity home;
    /**
     * The server's own record, read directly to see what a save stored there.
     */
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        home = (DashboardActivity) host.signIn();
        // This is the number the signed-in account is looked up by on the server.
        user = host.server.store.byMobile("9876543210");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void profileTabShowsTheStoredProfile() throws Exception {
        openProfile();
        // The first 23 visible texts: a header of name, email and mobile, then label/value pairs.
        // The date is shown day first, as 15-07-1990.
        assertEquals(Arrays.asList("Asha Verma", "9876543210@mail.test", "9876543210",
                "Full Name", "Asha Verma", "Popular Name", "Asha", "Email id", "9876543210@mail.test",
                "Mobile Number", "9876543210", "Date of Birth", "15-07-1990", "Time of Birth", "06:30",
                "Gender", "Female", "Place of Birth", "Pune", "State", "Maharashtra", "Country", "India"),
                AppHost.visibleTexts(home).subList(0, 23));
    }

    @Test
    public void editedProfileIsSavedOnTheServerInTheDatabaseAndOnScreen() throws Exception {
        View profile = openProfile();
        // The full-name editor is only used after its edit icon is tapped, and a save hides it
        // again, as the last check of this test shows.
        click(profile, R.id.imgvFullNameEditIcon);
        this.<EditText>find(profile, R.id.etFullName).setText("Asha Rao");
        click(profile, R.id.imgvDateOfBirthEditIcon);
        click(profile, R.id.etDateOfBirth);
        // The latest shown dialog is the date picker opened by tapping the field.
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dateDialog.findViewById(R.id.datePicker1)).updateDate(1991, 1, 3);
        dateDialog.findViewById(R.id.actionOk).performClick();
        click(profile, R.id.imgvTimeOfBirthEditIcon);
        click(profile, R.id.etTimeOfBirth);
        TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timeDialog.updateTime(14, 5);
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(profile, R.id.imgvGenderEditIcon);
        click(profile, R.id.rbMale);
        click(profile, R.id.tvSave);

        // The save reaches the server asynchronously, so the test waits for the new name before
        // checking the other fields.
        host.waitFor(() -> "Asha Rao".equals(user.fullName));
        assertEquals(Arrays.asList("1991-02-03", "14:05", "Male"), Arrays.asList(user.dateOfBirth, user.timeOfBirth, user.gender));
        // The local copy is looked up by the same user id as the server's record.
        ProfileData stored = new AuthManager().getUserProfile(user.id);
        assertEquals(Arrays.asList("Asha Rao", "1991-02-03", "14:05", "Male"),
                Arrays.asList(stored.getFullName(), stored.getDateOfBirth(), stored.getTimeOfBirth(), stored.getGender()));
        // Lets pending UI work run so the screen shows the saved values.
        host.settle();
        List<String> texts = AppHost.visibleTexts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Asha Rao", "03-02-1991", "14:05", "Male")));
        // The fragment's view is fetched again here, not reused from openProfile.
        assertEquals(View.GONE, find(home.getProfileFragment().getView(), R.id.etFullName).getVisibility());
    }

    @Test
    public void aSaveAnsweredAfterTheProfileIsLeftIsStoredAndItsLoaderClosed() throws Exception {
        View profile = openProfile();
        click(profile, R.id.imgvFullNameEditIcon);
        this.<EditText>find(profile, R.id.etFullName).setText("Asha Rao");
        click(profile, R.id.tvSave);
        // The dialog shown on save is kept so the test can check later that it was closed.
        Dialog loader = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.menu_home).performClick(); // the profile is left before the reply
        // Runs the switch to home right away, so the profile fragment is gone before the server
        // answers.
        home.getSupportFragmentManager().executePendingTransactions();

        // The local copy is still updated even though the profile screen is no longer shown.
        host.waitFor(() -> "Asha Rao".equals(new AuthManager().getUserProfile(user.id).getFullName()));
        host.settle();
        assertFalse(loader.isShowing());
    }

    @Test
    public void refusedEmailIsShownAndNothingIsStored() throws Exception {
        host.registerUser("Ravi Kumar", "9123456789", "1988-01-20");
        View profile = openProfile();
        click(profile, R.id.imgvEmailEditIcon);
        this.<EditText>find(profile, R.id.etEmail).setText("9123456789@mail.test");
        // Tapping the email's own save icon sends the change without the overall save.
        click(profile, R.id.imgvEmailSaveIcon);

        host.waitFor(() -> "This e-mail is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the server's record nor the local copy takes the refused email.
        assertEquals("9876543210@mail.test", user.emailId);
        assertEquals("9876543210@mail.test", new AuthManager().getUserProfile(user.id).getEmailId());
        home.findViewById(R.id.menu_home).performClick();
        host.settle();
        openProfile();
        // Index 1 is the header's email, read after leaving the tab and opening it again.
        assertEquals("9876543210@mail.test", AppHost.visibleTexts(home).get(1));
    }

    @Test
    public void formChecksShowTheirMessagesAndSendNothing() throws Exception {
        // Clears the state in the app's in-memory profile, so once the field checks pass, the save
        // stops at "Please add state".
        QuavodorApplication.getInstance().getProfileData().setState(null); // a profile without a state yet
        View profile = openProfile();
        // Each row holds a field's name part, a bad input and the expected error. The name part
        // fills imgv…EditIcon, et… and imgv…SaveIcon.
        String[][] checks = {
                {"FullName", "", "This field is required"},
                {"Email", "asha@", "Please enter a valid email id"},
                {"MobileNumber", "12ab", "Please enter a valid mobile number"},
        };
        for (String[] check : checks) {
            click(profile, id("imgv" + check[0] + "EditIcon"));
            EditText editor = find(profile, id("et" + check[0]));
            editor.setText(check[1]);
            click(profile, id("imgv" + check[0] + "SaveIcon"));
            // String.valueOf turns a missing error into "null", so the assertion fails with the
            // field name as its message.
            assertEquals(check[0], check[2], String.valueOf(editor.getError()));
        }
        // The full name is still empty from the first check, so the overall save shows the same
        // error on it.
        click(profile, R.id.tvSave);
        assertEquals("This field is required", String.valueOf(this.<EditText>find(profile, R.id.etFullName).getError()));

        this.<EditText>find(profile, R.id.etFullName).setText("Asha Rao");
        this.<EditText>find(profile, R.id.etEmail).setText("asha@mail.test");
        this.<EditText>find(profile, R.id.etMobileNumber).setText("9876500000");
        click(profile, R.id.tvSave);
        assertEquals("Please add state", ShadowToast.getTextOfLatestToast());
        host.settle();
        // After settling, the server's record still holds the first values, so none of the typed
        // values was sent.
        assertEquals(Arrays.asList("Asha Verma", "9876543210@mail.test", "9876543210"),
                Arrays.asList(user.fullName, user.emailId, user.mobileNumber));
    }

    /** Taps the Me tab and returns the profile screen. */
    private View openProfile() throws Exception {
        home.findViewById(R.id.menu_me).performClick();
        // Returns the view only once the fragment exists and has created it.
        return host.waitFor(() -> home.getProfileFragment() == null ? null : home.getProfileFragment().getView());
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /**
     * The generic return lets each caller choose the view type. Call sites that don't assign the
     * result write this.<EditText>find to fix it.
     */
    private <T extends View> T find(View root, int id) {
        return root.findViewById(id);
    }

    private int id(String name) {
        // Looks up an id from its resource name in the app's package, for names built from the
        // checks table.
        return home.getResources().getIdentifier(name, "id", home.getPackageName());
    }
}
