/*
 * Shows the app's profile as rows, each a label with an edit icon, and turns a row into an editor
 * when its icon is tapped. Each edit icon also reveals a shared Save button. A row's save icon,
 * the keyboard Done key or Save copies editor text into profileData and calls updateProfile.
 * ProfileManager answers through the OnAPIResponseListener callbacks. On success the profile goes
 * to AuthManager and the fragment is detached and reattached, so setData redraws every row in
 * display mode; on failure discardEdits replaces profileData. The date of birth is shown as
 * dd-MM-yyyy and stored as yyyy-MM-dd.
 */
package com.quavodor.modules.profile.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.application.validator.FormValidatorBuilder;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.profile.model.manager.ProfileManager;
import com.quavodor.modules.profile.model.parser.ProfileParser;

import java.util.Calendar;

import org.json.JSONException;

/**
 * The fragment is also the DatePicker's listener, so onDateChanged receives each change made in
 * the dialog that showDateDialog opens.
 */
public class ProfileFragment extends Fragment implements OnAPIResponseListener,DatePicker.OnDateChangedListener {

    /**
     * Holds the hour and minute the time picker opens at. setData seeds them from the stored time
     * and onTimeSet writes the picked ones back, so reopening the picker shows the last choice.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Display pattern for the date of birth. setProfileData and getFilledData split the editor
     * text on "-" in this day, month, year order, so changing it means changing those parsers too.
     */
    String dateFormat = "dd-MM-yyyy";
    /**
     * Set in onAttach. Used as the time dialog's context and to hide the progress dialog in
     * onAPIResponse.
     */
    private Context mContext;
    private LinearLayout llFullName , llPopularName , llEmail ,llMobileNumber
            , llDateOfBirth , llTimeOfBirth , llGender , llPlaceOfBirth , llState ,llCountry ;
    /**
     * tvName, tvEmailId and tvMobile form a header that setData fills. The other labels show each
     * field in display mode and are hidden while that field's editor is open.
     */
    private TextView tvName , tvEmailId , tvMobile , tvSave
            , tvFullName , tvPopularName , tvEmail, tvMobileNumber
            , tvDateOfBirth, tvTimeOfBirth, tvGender, tvPlaceOfBirth ,tvState ,tvCountry;
    /**
     * getFilledData and validation treat an editor whose visibility is VISIBLE as a field being
     * edited, and one in any other state as a field to leave as stored.
     */
    private EditText etFullName , etPopularName , etEmail, etMobileNumber
            , etDateOfBirth, etTimeOfBirth, etPlaceOfBirth ,etState ,etCountry ;
    /**
     * Checked from the stored gender ignoring case, and read back as the fixed strings "Male" and
     * "Female".
     */
    private RadioButton rbFemale,rbMale;
    /**
     * Each field has an edit icon, shown in display mode, and a save icon, shown once the edit
     * icon is tapped; both kinds are routed to clickListener.
     */
    private ImageView imgvFullNameEditIcon , imgvPopularNameEditIcon , imgvEmailEditIcon ,imgvMobileNumberEditIcon
            , imgvDateOfBirthEditIcon , imgvTimeOfBirthEditIcon , imgvGenderEditIcon , imgvPlaceOfBirthEditIcon , imgvStateEditIcon ,imgvCountryEditIcon
            , imgvFullNameSaveIcon , imgvPopularNameSaveIcon , imgvEmailSaveIcon ,imgvMobileNumberSaveIcon
            , imgvDateOfBirthSaveIcon , imgvTimeOfBirthSaveIcon , imgvGenderSaveIcon , imgvPlaceOfBirthSaveIcon , imgvStateSaveIcon ,imgvCountrySaveIcon ;
    /**
     * Acts as the gender editor; its visibility is checked the same way as the text editors'
     * visibility.
     */
    private RadioGroup rgGender;
    /**
     * The profile being shown and edited. setData takes it from the application object and
     * discardEdits replaces it; every setter call writes into it before updateProfile sends it
     * whole.
     */
    private ProfileData profileData;
    /**
     * Writes the picked time into myCalendar and into etTimeOfBirth. The profile itself only
     * changes when that text is saved.
     */
    TimePickerDialog.OnTimeSetListener onTimeSetListener;
    /**
     * Date the picker opens at, with the month zero-based as Calendar uses it; all three stay 0
     * when no date of birth has been stored or picked.
     */
    private int dob_year, dob_month, dob_date;
    /**
     * 24-hour pattern for the time text: hour 14 and minute 5 give "14:05". setData splits stored
     * times on ':' and expects this shape.
     */
    String timeFormat = "HH:mm";
    /**
     * One listener serves every edit icon, every save icon, the Save button and the two picker
     * editors, and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                // Every edit case follows one pattern. It hides the label and the edit icon, shows
                // the save icon and the editor, prefills the stored value with the cursor at its
                // end, then reveals Save. A null stored value keeps whatever text setData left.
                case R.id.imgvFullNameEditIcon:
                    tvFullName.setVisibility(View.GONE);
                    imgvFullNameEditIcon.setVisibility(View.GONE);
                    imgvFullNameSaveIcon.setVisibility(View.VISIBLE);
                    etFullName.setVisibility(View.VISIBLE);
                    if (profileData.getFullName() != null) {
                        etFullName.setText(profileData.getFullName());
                        etFullName.setSelection(etFullName.getText().length());
                    }
                    tvSave.setVisibility(View.VISIBLE);
                    break;

                case R.id.imgvPopularNameEditIcon:
                    tvPopularName.setVisibility(View.GONE);
                    imgvPopularNameEditIcon.setVisibility(View.GONE);
                    imgvPopularNameSaveIcon.setVisibility(View.VISIBLE);
                    etPopularName.setVisibility(View.VISIBLE);
                    if (profileData.getPopularName() != null) {
                        etPopularName.setText(profileData.getPopularName());
                        etPopularName.setSelection(etPopularName.getText().length());
                    }
                    tvSave.setVisibility(View.VISIBLE);
                    break;

                case R.id.imgvEmailEditIcon:
                    tvEmail.setVisibility(View.GONE);
                    imgvEmailEditIcon.setVisibility(View.GONE);
                    imgvEmailSaveIcon.setVisibility(View.VISIBLE);
                    etEmail.setVisibility(View.VISIBLE);
                    if (profileData.getEmailId() != null) {
                        etEmail.setText(profileData.getEmailId());
                        etEmail.setSelection(etEmail.getText().length());
                    }
                    tvSave.setVisibility(View.VISIBLE);
                    break;

                case R.id.imgvMobileNumberEditIcon:
                    tvMobileNumber.setVisibility(View.GONE);
                    imgvMobileNumberEditIcon.setVisibility(View.GONE);
                    imgvMobileNumberSaveIcon.setVisibility(View.VISIBLE);
                    etMobileNumber.setVisibility(View.VISIBLE);
                    if (profileData.getMobileNumber() != null) {
                        etMobileNumber.setText(profileData.getMobileNumber());
                        etMobileNumber.setSelection(etMobileNumber.getText().length());
                    }
                    tvSave.setVisibility(View.VISIBLE);
                    break;

                // The date editor already holds the dd-MM-yyyy text written by setData or the date
                // dialog, so only the cursor moves. Its value comes from the picker opened by
                // tapping the editor.
                case R.id.imgvDateOfBirthEditIcon:
                    tvDateOfBirth.setVisibility(View.GONE);
                    imgvDateOfBirthEditIcon.setVisibility(View.GONE);
                    imgvDateOfBirthSaveIcon.setVisibility(View.VISIBLE);
                    etDateOfBirth.setVisibility(View.VISIBLE);
                    if (profileData.getDateOfBirth() != null) {
                        etDateOfBirth.setSelection(etDateOfBirth.getText().length());
                    }
                    tvSave.setVisibility(View.VISIBLE);
                    break;

                case R.id.imgvTimeOfBirthEditIcon:
                    tvTimeOfBirth.setVisibility(View.GONE);
                    imgvTimeOfBirthEditIcon.setVisibility(View.GONE);
                    imgvTimeOfBirthSaveIcon.setVisibility(View.VISIBLE);
                    etTimeOfBirth.setVisibility(View.VISIBLE);
                    if (profileData.getTimeOfBirth() != null) {
                        etTimeOfBirth.setText(""+ profileData.getTimeOfBirth());
                        etTimeOfBirth.setSelection(etTimeOfBirth.getText().length());
                    }
                    tvSave.setVisibility(View.VISIBLE);
                    break;

                // Gender uses the radio group as its editor; a stored value that is neither male
                // nor female in any case leaves the check state as it was.
                case R.id.imgvGenderEditIcon:
                    tvGender.setVisibility(View.GONE);
                    imgvGenderEditIcon.setVisibility(View.GONE);
                    imgvGenderSaveIcon.setVisibility(View.VISIBLE);
                    rgGender.setVisibility(View.VISIBLE);
                    if (profileData.getGender() != null) {
                        String gender = profileData.getGender();
                        if (gender.equalsIgnoreCase("male")) {
                            rbMale.setChecked(true);
                        } else if (gender.equalsIgnoreCase("female")) {
                            rbFemale.setChecked(true);
                        }
                    }
                    tvSave.setVisibility(View.VISIBLE);
                    break;

                case R.id.imgvPlaceOfBirthEditIcon:
                    tvPlaceOfBirth.setVisibility(View.GONE);
                    imgvPlaceOfBirthEditIcon.setVisibility(View.GONE);
                    imgvPlaceOfBirthSaveIcon.setVisibility(View.VISIBLE);
                    etPlaceOfBirth.setVisibility(View.VISIBLE);
                    if (profileData.getPlaceOfBirth() != null) {
                        etPlaceOfBirth.setText(profileData.getPlaceOfBirth());
                        etPlaceOfBirth.setSelection(etPlaceOfBirth.getText().length());
                    }
                    tvSave.setVisibility(View.VISIBLE);
                    break;

                case R.id.imgvStateEditIcon:
                    tvState.setVisibility(View.GONE);
                    imgvStateEditIcon.setVisibility(View.GONE);
                    imgvStateSaveIcon.setVisibility(View.VISIBLE);
                    etState.setVisibility(View.VISIBLE);
                    if (profileData.getState() != null) {
                        etState.setText(profileData.getState());
                        etState.setSelection(etState.getText().length());
                    }
                    tvSave.setVisibility(View.VISIBLE);
                    break;

                case R.id.imgvCountryEditIcon:
                    tvCountry.setVisibility(View.GONE);
                    imgvCountryEditIcon.setVisibility(View.GONE);
                    imgvCountrySaveIcon.setVisibility(View.VISIBLE);
                    etCountry.setVisibility(View.VISIBLE);
                    if (profileData.getCountry() != null) {
                        etCountry.setText(profileData.getCountry());
                        etCountry.setSelection(etCountry.getText().length());
                    }
                    tvSave.setVisibility(View.VISIBLE);
                    break;

                // Each save icon checks one field, writes it into profileData through
                // setProfileData and sends the whole profile. A blank field sends nothing.
                case R.id.imgvFullNameSaveIcon:
                    if (!isEditTextFieldBlank(etFullName)){
                        setProfileData(etFullName , PROFILE.FULL_NAME);
                        updateProfile();
                    }

                    break;

                case R.id.imgvPopularNameSaveIcon:
                    if (!isEditTextFieldBlank(etPopularName)){
                        setProfileData(etPopularName,PROFILE.POPULAR_NAME);
                        updateProfile();
                    }

                    break;

                // Email and mobile use the validator's format checks instead of the blank check.
                // Neither has a Done-key listener, so they are saved only by their icon or by
                // Save.
                case R.id.imgvEmailSaveIcon:
                    if (FormValidatorBuilder.buildAppFormValidator(getActivity()).isEmailIdValid(etEmail)) {

                        setProfileData(etEmail,PROFILE.EMAIL);
                        updateProfile();
                    }
                    break;

                case R.id.imgvMobileNumberSaveIcon:
                    if (FormValidatorBuilder.buildAppFormValidator(getActivity()).isMobileNumberValid(etMobileNumber)) {
                        setProfileData(etMobileNumber,PROFILE.MOBILE_NUMBER);
                        updateProfile();
                    }

                    break;

                case R.id.imgvDateOfBirthSaveIcon:
                    if (!isEditTextFieldBlank(etDateOfBirth)){
                        setProfileData(etDateOfBirth,PROFILE.DATE_OF_BIRTH);
                        updateProfile();
                    }

                    break;

                case R.id.imgvTimeOfBirthSaveIcon:
                    if (!isEditTextFieldBlank(etTimeOfBirth)){
                        setProfileData(etTimeOfBirth,PROFILE.TIME_OF_BIRTH);
                        updateProfile();
                    }

                    break;

                // There is no blank check here. With neither button checked the gender field is
                // not touched, but the profile is still sent.
                case R.id.imgvGenderSaveIcon:
                    int selectedId = rgGender.getCheckedRadioButtonId();
                    if (selectedId == R.id.rbMale) {
                        profileData.setGender("Male");
                    } else if (selectedId == R.id.rbFemale) {
                        profileData.setGender("Female");
                    }
                        updateProfile();

                    break;

                case R.id.imgvPlaceOfBirthSaveIcon:
                    if (!isEditTextFieldBlank(etPlaceOfBirth)){
                        setProfileData(etPlaceOfBirth,PROFILE.PLACE_OF_BIRTH);
                        updateProfile();
                    }

                    break;

                case R.id.imgvStateSaveIcon:
                    if (!isEditTextFieldBlank(etState)){
                        setProfileData(etState,PROFILE.STATE);
                        updateProfile();
                    }

                    break;

                case R.id.imgvCountrySaveIcon:
                    if (!isEditTextFieldBlank(etCountry)){
                        setProfileData(etCountry,PROFILE.COUNTRY);
                        updateProfile();
                    }

                    break;

                // Save writes every open editor into profileData at once, and only after
                // validation has passed.
                case R.id.tvSave:
                    if (validation()){
                        getFilledData();
                        updateProfile();
                    }
                    break;

                // Tapping the date or time editor opens its picker, which writes the chosen value
                // into that editor.
                case R.id.etDateOfBirth:
                    openDatePicker();
                    break;

                case R.id.etTimeOfBirth:
                    openTimePicker();
                    break;
            }

        }

    };
    /**
     * Date currently selected in the open date dialog, month zero-based. onDateChanged updates
     * these fields, and only the OK button copies them into dob_year, dob_month and dob_date.
     */
    private int globalYyyy;
    private int globalMm;
    private int globalDd;


    /**
     * Keys that setProfileData matches, ignoring case, to pick which profileData setter receives
     * the editor text.
     */
    public interface PROFILE{
        String FULL_NAME = "FULL_NAME";
        String POPULAR_NAME = "POPULAR_NAME";
        String EMAIL = "EMAIL";
        String MOBILE_NUMBER = "MOBILE_NUMBER";
        String DATE_OF_BIRTH = "DATE_OF_BIRTH";
        String TIME_OF_BIRTH = "TIME_OF_BIRTH";
        String GENDER = "GENDER";
        String PLACE_OF_BIRTH = "PLACE_OF_BIRTH";
        String STATE ="STATE";
        String COUNTRY = "COUNTRY";

    }

    /**
     * Empty public constructor, which the fragment framework needs in order to recreate the
     * fragment.
     */
    public ProfileFragment(){

    }

    /**
     * onAttach runs before onCreateView, so mContext is set before any dialog can be opened.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Order matters: initilizeUI fills the view fields that the listener setup and setData
     * dereference. The detach and attach in resetScreen run this method again, which is how a
     * saved profile is redrawn.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the layout's root are not applied; the
        // framework adds the returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_profile, null, false);
        initilizeUI(view);
        setClickListeners();
        setEditTextListener();
        setData();

        return view;
    }

    /**
     * Looks up every view in the freshly inflated layout and builds the time listener; each
     * onCreateView replaces the fields it sets.
     */
    private void initilizeUI(View v){
        tvName = v.findViewById(R.id.tvName);
        tvEmailId = v.findViewById(R.id.tvEmailId);
        tvMobile = v.findViewById(R.id.tvMobile);
        tvSave = v.findViewById(R.id.tvSave);

        tvFullName = v.findViewById(R.id.tvFullName);
        tvPopularName = v.findViewById(R.id.tvPopularName);
        tvEmail = v.findViewById(R.id.tvEmail);
        tvMobileNumber = v.findViewById(R.id.tvMobileNumber);
        tvDateOfBirth = v.findViewById(R.id.tvDateOfBirth);
        tvTimeOfBirth = v.findViewById(R.id.tvTimeOfBirth);
        tvGender = v.findViewById(R.id.tvGender);
        tvPlaceOfBirth = v.findViewById(R.id.tvPlaceOfBirth);
        tvState = v.findViewById(R.id.tvState);
        tvCountry = v.findViewById(R.id.tvCountry);

        llFullName = v.findViewById(R.id.llFullName);
        llPopularName = v.findViewById(R.id.llPopularName);
        llEmail = v.findViewById(R.id.llEmail);
        llMobileNumber = v.findViewById(R.id.llMobileNumber);
        llDateOfBirth = v.findViewById(R.id.llDateOfBirth);
        llTimeOfBirth = v.findViewById(R.id.llTimeOfBirth);
        llGender = v.findViewById(R.id.llGender);
        llPlaceOfBirth = v.findViewById(R.id.llPlaceOfBirth);
        llState = v.findViewById(R.id.llState);
        llCountry = v.findViewById(R.id.llCountry);

        etFullName = v.findViewById(R.id.etFullName);
        etPopularName = v.findViewById(R.id.etPopularName);
        etEmail = v.findViewById(R.id.etEmail);
        etMobileNumber = v.findViewById(R.id.etMobileNumber);
        etDateOfBirth = v.findViewById(R.id.etDateOfBirth);
        etTimeOfBirth = v.findViewById(R.id.etTimeOfBirth);
        etPlaceOfBirth = v.findViewById(R.id.etPlaceOfBirth);
        etState = v.findViewById(R.id.etState);
        etCountry = v.findViewById(R.id.etCountry);

        imgvFullNameEditIcon = v.findViewById(R.id.imgvFullNameEditIcon);
        imgvPopularNameEditIcon = v.findViewById(R.id.imgvPopularNameEditIcon);
        imgvEmailEditIcon = v.findViewById(R.id.imgvEmailEditIcon);
        imgvMobileNumberEditIcon = v.findViewById(R.id.imgvMobileNumberEditIcon);
        imgvDateOfBirthEditIcon = v.findViewById(R.id.imgvDateOfBirthEditIcon);
        imgvTimeOfBirthEditIcon = v.findViewById(R.id.imgvTimeOfBirthEditIcon);
        imgvGenderEditIcon = v.findViewById(R.id.imgvGenderEditIcon);
        imgvPlaceOfBirthEditIcon = v.findViewById(R.id.imgvPlaceOfBirthEditIcon);
        imgvStateEditIcon = v.findViewById(R.id.imgvStateEditIcon);
        imgvCountryEditIcon = v.findViewById(R.id.imgvCountryEditIcon);

        imgvFullNameSaveIcon = v.findViewById(R.id.imgvFullNameSaveIcon);
        imgvPopularNameSaveIcon = v.findViewById(R.id.imgvPopularNameSaveIcon);
        imgvEmailSaveIcon = v.findViewById(R.id.imgvEmailSaveIcon);
        imgvMobileNumberSaveIcon = v.findViewById(R.id.imgvMobileNumberSaveIcon);
        imgvDateOfBirthSaveIcon = v.findViewById(R.id.imgvDateOfBirthSaveIcon);
        imgvTimeOfBirthSaveIcon = v.findViewById(R.id.imgvTimeOfBirthSaveIcon);
        imgvGenderSaveIcon = v.findViewById(R.id.imgvGenderSaveIcon);
        imgvPlaceOfBirthSaveIcon = v.findViewById(R.id.imgvPlaceOfBirthSaveIcon);
        imgvStateSaveIcon = v.findViewById(R.id.imgvStateSaveIcon);
        imgvCountrySaveIcon = v.findViewById(R.id.imgvCountrySaveIcon);

        rgGender = v.findViewById(R.id.rgGender);
        rbFemale = v.findViewById(R.id.rbFemale);
        rbMale = v.findViewById(R.id.rbMale);

        onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // HOUR_OF_DAY takes the 24-hour value the dialog passes, so 2 PM arrives as 14.
                myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                myCalendar.set(Calendar.MINUTE, minute);
                // Only the hour and minute of myCalendar reach the editor, through the HH:mm
                // pattern.
                etTimeOfBirth.setText(Utils.convertDateObjectInFormat(myCalendar.getTime(), timeFormat));
            }
        };
    }

    /**
     * Wires all twenty icons, the Save button and the two picker editors to the shared
     * clickListener.
     */
    private void setClickListeners(){

        imgvFullNameEditIcon.setOnClickListener(clickListener);
        imgvPopularNameEditIcon.setOnClickListener(clickListener);
        imgvEmailEditIcon.setOnClickListener(clickListener);
        imgvMobileNumberEditIcon.setOnClickListener(clickListener);
        imgvDateOfBirthEditIcon.setOnClickListener(clickListener);
        imgvTimeOfBirthEditIcon.setOnClickListener(clickListener);
        imgvGenderEditIcon.setOnClickListener(clickListener);
        imgvPlaceOfBirthEditIcon.setOnClickListener(clickListener);
        imgvStateEditIcon.setOnClickListener(clickListener);
        imgvCountryEditIcon.setOnClickListener(clickListener);

        imgvFullNameSaveIcon.setOnClickListener(clickListener);
        imgvPopularNameSaveIcon.setOnClickListener(clickListener);
        imgvEmailSaveIcon.setOnClickListener(clickListener);
        imgvMobileNumberSaveIcon.setOnClickListener(clickListener);
        imgvDateOfBirthSaveIcon.setOnClickListener(clickListener);
        imgvTimeOfBirthSaveIcon.setOnClickListener(clickListener);
        imgvGenderSaveIcon.setOnClickListener(clickListener);
        imgvPlaceOfBirthSaveIcon.setOnClickListener(clickListener);
        imgvStateSaveIcon.setOnClickListener(clickListener);
        imgvCountrySaveIcon.setOnClickListener(clickListener);

        tvSave.setOnClickListener(clickListener);

        etDateOfBirth.setOnClickListener(clickListener);
        etTimeOfBirth.setOnClickListener(clickListener);
    }

    /**
     * Done on the keyboard saves the five plain-text fields the same way as their save icons.
     * Email, mobile, date and time get no such listener.
     */
    private void setEditTextListener(){
        etFullName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    if (!isEditTextFieldBlank(etFullName)){
                        setProfileData(etFullName , PROFILE.FULL_NAME);
                        updateProfile();
                    }
                }
                // Returning false leaves the action unconsumed, so TextView's own Done handling
                // still runs after the save.
                return false;
            }
        });

        etPopularName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    if (!isEditTextFieldBlank(etPopularName)){
                        setProfileData(etPopularName,PROFILE.POPULAR_NAME);
                        updateProfile();
                    }
                }
                return false;
            }
        });

        etPlaceOfBirth.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    if (!isEditTextFieldBlank(etPlaceOfBirth)){
                        setProfileData(etPlaceOfBirth,PROFILE.PLACE_OF_BIRTH);
                        updateProfile();
                    }
                }
                return false;
            }
        });

        etState.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    if (!isEditTextFieldBlank(etState)){
                        setProfileData(etState,PROFILE.STATE);
                        updateProfile();
                    }
                }
                return false;
            }
        });

        etCountry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    if (!isEditTextFieldBlank(etCountry)){
                        setProfileData(etCountry,PROFILE.COUNTRY);
                        updateProfile();
                    }
                }
                return false;
            }
        });

    }

    /**
     * Inverts the validator's isNotBlank, called with null as its second argument, so callers read
     * "blank" as "do not save".
     */
    private boolean isEditTextFieldBlank(EditText e) {
        return !FormValidatorBuilder.buildAppFormValidator(getActivity()).isNotBlank(e, null);
    }

    /**
     * Copies one editor's text into the matching profileData field. A key that matches no constant
     * changes nothing.
     */
    private void setProfileData(EditText editText, String key){
        if(PROFILE.FULL_NAME.equalsIgnoreCase(key)){
            profileData.setFullName(editText.getText().toString());
        }else if(PROFILE.POPULAR_NAME.equalsIgnoreCase(key)){
            profileData.setPopularName(editText.getText().toString());
        }else if(PROFILE.EMAIL.equalsIgnoreCase(key)){
            profileData.setEmailId(editText.getText().toString());
        }else if(PROFILE.MOBILE_NUMBER.equalsIgnoreCase(key)){
            profileData.setMobileNumber(editText.getText().toString());
        }else if(PROFILE.DATE_OF_BIRTH.equalsIgnoreCase(key)){
            // Turns the displayed dd-MM-yyyy into yyyy-MM-dd. For example, "07-03-1990" splits
            // into ["07","03","1990"], which gives dob_year 1990, dob_month 2 (March, zero-based)
            // and dob_date 7, then formats as "1990-03-07". The text must have three
            // dash-separated parts.
            Calendar calendar = Calendar.getInstance();
            // Updating dob_year, dob_month and dob_date here also moves the date the picker opens
            // at next.
            dob_year = Utils.parseInt(editText.getText().toString().split("-")[2]);
            dob_month = Utils.parseInt(editText.getText().toString().split("-")[1])-1;
            dob_date = Utils.parseInt(editText.getText().toString().split("-")[0]);
            calendar.set(dob_year, dob_month, dob_date);
            profileData.setDateOfBirth(Utils.convertDateObjectInFormat(calendar.getTime(),"yyyy-MM-dd"));

        }else if(PROFILE.TIME_OF_BIRTH.equalsIgnoreCase(key)){
            profileData.setTimeOfBirth(editText.getText().toString());
        }else if(PROFILE.GENDER.equalsIgnoreCase(key)){
            profileData.setGender(editText.getText().toString());
        }else if(PROFILE.PLACE_OF_BIRTH.equalsIgnoreCase(key)){
            profileData.setPlaceOfBirth(editText.getText().toString());
        }else if(PROFILE.STATE.equalsIgnoreCase(key)){
            profileData.setState(editText.getText().toString());
        }else if(PROFILE.COUNTRY.equalsIgnoreCase(key)){
            profileData.setCountry(editText.getText().toString());
        }
    }

    /**
     * Reads the profile from QuavodorApplication. A null profile leaves the views as inflated,
     * and a null field leaves only its own row untouched.
     */
    private void setData(){
        // onCreateView runs this on every build of the view, so the field every later handler
        // edits is taken afresh each time.
        profileData = QuavodorApplication.getInstance().getProfileData();
        if(profileData != null){
            if(profileData.getFullName() != null){
                tvName.setText(profileData.getFullName());
            }

            // The header repeats the values of the full-name, email and mobile rows below it.
            if (profileData.getEmailId() != null) {
                tvEmailId.setText(profileData.getEmailId());
            }

            if (profileData.getMobileNumber() != null) {
                tvMobile.setText(profileData.getMobileNumber());
            }

            if (profileData.getFullName() != null) {
                tvFullName.setText(profileData.getFullName());
                etFullName.setText(profileData.getFullName());
            }

            if (profileData.getPopularName() != null) {
                tvPopularName.setText(profileData.getPopularName());
                etPopularName.setText(profileData.getPopularName());
            }

            if (profileData.getEmailId() != null) {
                tvEmail.setText(profileData.getEmailId());
                etEmail.setText(profileData.getEmailId());
            }

            if (profileData.getMobileNumber() != null) {
                tvMobileNumber.setText(profileData.getMobileNumber());
                etMobileNumber.setText(profileData.getMobileNumber());
            }

            // The stored date is in yyyy-MM-dd order, the reverse of the editor's order.
            // "1990-03-07" gives dob_year 1990, dob_month 2 and dob_date 7, and shows as
            // "07-03-1990" in both the label and the editor.
            if (profileData.getDateOfBirth() != null) {
                dob_year = Utils.parseInt(profileData.getDateOfBirth().split("-")[0]);
                dob_month = Utils.parseInt(profileData.getDateOfBirth().split("-")[1])-1;
                dob_date = Utils.parseInt(profileData.getDateOfBirth().split("-")[2]);
                Calendar calendar = Calendar.getInstance();
                calendar.set(dob_year, dob_month, dob_date);
                tvDateOfBirth.setText(Utils.convertDateObjectInFormat(calendar.getTime(),dateFormat));
                etDateOfBirth.setText(Utils.convertDateObjectInFormat(calendar.getTime(),dateFormat));
            }

            if (profileData.getTimeOfBirth() != null) {
                tvTimeOfBirth.setText(profileData.getTimeOfBirth());
                etTimeOfBirth.setText(profileData.getTimeOfBirth());
                // The stored time must be digits, a colon, then digits; Integer.parseInt throws
                // NumberFormatException on anything else. "14:05" sets hour 14 and minute 5 for
                // the next time dialog.
                myCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(profileData.getTimeOfBirth().split(":")[0]));
                myCalendar.set(Calendar.MINUTE, Integer.parseInt(profileData.getTimeOfBirth().split(":")[1]));
            }

            if (profileData.getGender() != null) {
                // The label shows the stored text as it is, while the radio match ignores case.
                tvGender.setText(profileData.getGender());
                String gender = profileData.getGender();
                if (gender.equalsIgnoreCase("male")) {
                    rbMale.setChecked(true);
                } else if (gender.equalsIgnoreCase("female")) {
                    rbFemale.setChecked(true);
                }
            }


            if (profileData.getPlaceOfBirth() != null) {
                tvPlaceOfBirth.setText(profileData.getPlaceOfBirth());
                etPlaceOfBirth.setText(profileData.getPlaceOfBirth());
            }

            if (profileData.getState() != null) {
                tvState.setText(profileData.getState());
                etState.setText(profileData.getState());
            }

            if (profileData.getCountry() != null) {
                tvCountry.setText(profileData.getCountry());
                etCountry.setText(profileData.getCountry());
            }

        }
    }
    /**
     * Opens the date dialog at the last known date; getActivity must be a BaseActivity for the
     * cast.
     */
    private void openDatePicker() {
        showDateDialog((BaseActivity)getActivity(), dob_year, dob_month, dob_date);
    }

    private void openTimePicker() {
        // The final false asks for a 12-hour clock with AM/PM, although onTimeSet still writes
        // 24-hour HH:mm text.
        TimePickerDialog dialog = new TimePickerDialog(mContext, onTimeSetListener,
                myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false);
        dialog.show();
    }

    /**
     * Used by Save. It copies every field whose editor is open into profileData and leaves fields
     * in display mode as stored, so several edits go out in one request.
     */
    private void getFilledData() {
        if (etFullName.getVisibility() == View.VISIBLE) {
            profileData.setFullName(etFullName.getText().toString());
        }
        if (etPopularName.getVisibility() == View.VISIBLE) {
            profileData.setPopularName(etPopularName.getText().toString());
        }
        if (etEmail.getVisibility() == View.VISIBLE) {
            profileData.setEmailId(etEmail.getText().toString());
        }
        if (etMobileNumber.getVisibility() == View.VISIBLE) {
            profileData.setMobileNumber(etMobileNumber.getText().toString());
        }
        // Uses the same dd-MM-yyyy to yyyy-MM-dd conversion as setProfileData; validation has
        // already required non-blank text here.
        if (etDateOfBirth.getVisibility() == View.VISIBLE) {
            Calendar calendar = Calendar.getInstance();
            dob_year = Utils.parseInt(etDateOfBirth.getText().toString().split("-")[2]);
            dob_month = Utils.parseInt(etDateOfBirth.getText().toString().split("-")[1])-1;
            dob_date = Utils.parseInt(etDateOfBirth.getText().toString().split("-")[0]);
            calendar.set(dob_year, dob_month, dob_date);
            profileData.setDateOfBirth(Utils.convertDateObjectInFormat(calendar.getTime(),"yyyy-MM-dd"));
        }
        if (etTimeOfBirth.getVisibility() == View.VISIBLE) {
            profileData.setTimeOfBirth(etTimeOfBirth.getText().toString());
        }
        // Gender is written with fixed capitalisation and left unchanged if no button is checked.
        if (rgGender.getVisibility() == View.VISIBLE) {
            int selected_id = rgGender.getCheckedRadioButtonId();
            if (selected_id == R.id.rbMale) {
                profileData.setGender("Male");
            } else if (selected_id == R.id.rbFemale) {
                profileData.setGender("Female");
            }
        }
        if (etPlaceOfBirth.getVisibility() == View.VISIBLE) {
            profileData.setPlaceOfBirth(etPlaceOfBirth.getText().toString());
        }
        if (etState.getVisibility() == View.VISIBLE) {
            profileData.setState(etState.getText().toString());
        }
        if (etCountry.getVisibility() == View.VISIBLE) {
            profileData.setCountry(etCountry.getText().toString());
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure. An open editor must pass
     * its validator, and a closed row must already have a stored value, or a toast names it. The
     * result is true only if at least one editor is open and every check passes. With every row in
     * display mode the flag stays false, so Save sends nothing.
     */
    private boolean validation() {
        boolean validation = false;
        // An open but blank editor returns false without a toast from this method; only the
        // closed-row branches show their own message.
        if(etFullName.getVisibility()== View.VISIBLE){
            if(FormValidatorBuilder.buildAppFormValidator(getActivity()).isNotBlank(etFullName,null)){
                validation = true;
            }else{
                return false;
            }
        }else if(profileData.getFullName() == null){
            ((BaseActivity)getActivity()).showShortToast("Please add full name");
            return false;
        }

        if(etPopularName.getVisibility()== View.VISIBLE){
            if(FormValidatorBuilder.buildAppFormValidator(getActivity()).isNotBlank(etPopularName,null)){
                validation = true;
            }else{
                return false;
            }
        }else if(profileData.getPopularName() == null){
            ((BaseActivity)getActivity()).showShortToast("Please add popular name");
            return false;
        }

        if(etEmail.getVisibility()== View.VISIBLE){
            if(FormValidatorBuilder.buildAppFormValidator(getActivity()).isEmailIdValid(etEmail)){
                validation = true;
            }else{
                return false;
            }
        }else if(profileData.getEmailId() == null){
            ((BaseActivity)getActivity()).showShortToast("Please add email id");
            return false;
        }

        if(etMobileNumber.getVisibility()== View.VISIBLE){
            if(FormValidatorBuilder.buildAppFormValidator(getActivity()).isMobileNumberValid(etMobileNumber)){
                validation = true;
            }else{
                return false;
            }
        }else if(profileData.getMobileNumber() == null){
            ((BaseActivity)getActivity()).showShortToast("Please add mobile number");
            return false;
        }

        if(etDateOfBirth.getVisibility()== View.VISIBLE){
            if(FormValidatorBuilder.buildAppFormValidator(getActivity()).isNotBlank(etDateOfBirth,null)) {
                validation = true;
            }else{
                return false;
            }
        }else if(profileData.getDateOfBirth() == null){
            ((BaseActivity)getActivity()).showShortToast("Please add date of birth");
            return false;
        }

        if(etTimeOfBirth.getVisibility()== View.VISIBLE){
            if(FormValidatorBuilder.buildAppFormValidator(getActivity()).isNotBlank(etTimeOfBirth,null)) {
                validation = true;
            }else{
                return false;
            }
        }else if(profileData.getTimeOfBirth() == null){
            ((BaseActivity)getActivity()).showShortToast("Please add time of birth");
            return false;
        }

        // An open radio group passes whether or not a button is checked.
        if(rgGender.getVisibility()== View.VISIBLE){
            validation = true;
        }else if(profileData.getGender() == null){
            ((BaseActivity)getActivity()).showShortToast("Please add gender");
            return false;
        }

        if(etPlaceOfBirth.getVisibility()== View.VISIBLE){
            if(FormValidatorBuilder.buildAppFormValidator(getActivity()).isNotBlank(etPlaceOfBirth,null)) {
                validation = true;
            }else{
                return false;
            }
        }else if(profileData.getPlaceOfBirth() == null){
            ((BaseActivity)getActivity()).showShortToast("Please add place of birth");
            return false;
        }

        if(etState.getVisibility()== View.VISIBLE){
            if(FormValidatorBuilder.buildAppFormValidator(getActivity()).isNotBlank(etState,null)) {
                validation = true;
            }else{
                return false;
            }
        }else if(profileData.getState() == null){
            ((BaseActivity)getActivity()).showShortToast("Please add state");
            return false;
        }

        if(etCountry.getVisibility()== View.VISIBLE){
            if(FormValidatorBuilder.buildAppFormValidator(getActivity()).isNotBlank(etCountry,null)) {
                validation = true;
            }else{
                return false;
            }
        }else if(profileData.getCountry() == null){
            ((BaseActivity)getActivity()).showShortToast("Please add country");
            return false;
        }

        // Reached only when no check failed, so the value tells whether any editor or the radio
        // group was open.
        return validation;
    }

    private void resetScreen() {
        if(getActivity() != null && getActivity() instanceof BaseActivity){
            // Looks the fragment up by the class's simple name, so it must have been added with
            // that tag. commitNow runs each transaction at once instead of queuing it.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getSimpleName());
            // Two transactions: a detach and an attach in one transaction cancel out, and the
            // view would not be rebuilt.
            getActivity().getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            getActivity().getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        }

    }

    /**
     * Shows the progress dialog, which the response callbacks hide, then sends the whole of
     * profileData. The "UPDATE_PROFILE" tag comes back as requestTag and must match the case in
     * onAPIResponse.
     */
    private void updateProfile() {
        ((BaseActivity)getActivity()).showProgressDialog();
        new ProfileManager(new ProfileParser(), this).updateProfile(profileData, "UPDATE_PROFILE");
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // The activity that showed the dialog, kept from onAttach: the fragment may have left it.
        ((BaseActivity)mContext).hideProgressDialog();
        // Success needs both a succeeded AppData and a data string equal to "success", ignoring
        // case. Any other data string only hides the dialog, leaving the editors open and
        // profileData already changed.
        if (appData != null && appData.isSucceeded()) {

            // getData is cast to String, so the update request must carry a String payload for the
            // success check.
            String data = (String) appData.getData();
            switch (requestTag) {
                case "UPDATE_PROFILE":
                    if (data.equalsIgnoreCase("success")) {
                        // Hands the sent profile to AuthManager. resetScreen then rebuilds the
                        // view, so every row returns to display mode and the Save button to its
                        // layout state.
                        new AuthManager().updateUserProfile(profileData);
                        resetScreen();
                    }
                    break;
            }

        } else {
            // Failure drops the unsaved edits before any error handling. A null appData also lands
            // here and is passed to handleCommonErrors.
            discardEdits();
            if(getActivity() != null && getActivity() instanceof BaseActivity){
                ((BaseActivity)getActivity()).handleCommonErrors(appData);
            }
        }
    }

    /**
     * Discards edits and hides the progress dialog without showing the message; with no activity
     * attached, the dialog is left as it is.
     */
    @Override
    public void onInternalServerError(String message, String requestTag) {
        discardEdits();
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).hideProgressDialog();
        }
    }

    /**
     * Handled like a server error, except that the exception's message is also shown as a toast.
     */
    @Override
    public void onAPIParsingException(JSONException exception, String requestTag) {
        discardEdits();
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).hideProgressDialog();
            ((BaseActivity)getActivity()).showShortToast(exception.getMessage());
        }
    }

    /**
     * The edits went into the app's live profile before the request; an update that did not
     * succeed must leave it as stored, so it is read back from the database.
     */
    private void discardEdits() {
        QuavodorApplication.getInstance().setProfileData(null);
        profileData = QuavodorApplication.getInstance().getProfileData();
    }

    /**
     * Shows a title-less dialog holding a DatePicker. Because it is not cancelable, back and
     * outside taps do not close it, and the OK button's dismiss is the only exit in this code.
     */
    public void showDateDialog(Activity activity, int yyyy, int mm, int dd){

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_select_date);

        DatePicker datePicker = dialog.findViewById(R.id.datePicker1);
        // Passing this registers onDateChanged, which keeps globalYyyy, globalMm and globalDd in
        // step with the picker; the month is zero-based, as both DatePicker and Calendar use it.
        datePicker.init(yyyy, mm, dd, this);
        // Seeded from the picker, which keeps the date within its range (no stored date of birth
        // gives zeros), so that OK without any change applies the date it shows.
        globalYyyy = datePicker.getYear();
        globalMm = datePicker.getMonth();
        globalDd = datePicker.getDayOfMonth();

        TextView actionOk = dialog.findViewById(R.id.actionOk);
        actionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // Picking 7 March 1990 gives globalMm 2, so the calendar is set to March 7 and
                // both texts become "07-03-1990". The profile changes only when the date is saved.
                calendar.set(globalYyyy, globalMm, globalDd);
                dob_year =globalYyyy;
                dob_month =globalMm;
                dob_date =globalDd;
                etDateOfBirth.setText(Utils.convertDateObjectInFormat(calendar.getTime(), dateFormat));
                tvDateOfBirth.setText(Utils.convertDateObjectInFormat(calendar.getTime(), dateFormat));
                dialog.dismiss();
            }
        });

        dialog.show();
    }



    /**
     * Only records the selection; nothing is shown or saved until OK copies it.
     */
    @Override
    public void onDateChanged(DatePicker datePicker, int yyyy, int mm, int dd) {
        globalYyyy = yyyy;
        globalMm = mm;
        globalDd = dd;
    }
}
