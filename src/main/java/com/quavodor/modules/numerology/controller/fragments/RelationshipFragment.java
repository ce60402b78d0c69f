/*
 * Collects birth details for two people, the user and another person such as a life partner or
 * child, and requests a numerology compatibility result for the other person. onCreateView
 * inflates the form, binds the views in initializeUi and reads SUB_CATEGORY_TYPE from the
 * arguments; that value picks the heading and the fetch method, and is passed on to the result
 * screen. The arrow buttons swap between the user's section and the other person's section. The
 * date dialog and the time picker both write into the shared myCalendar, and each fetch method
 * sends that calendar's time with the entered complete name through NumerologyManager, with this
 * fragment as the listener. onAPIResponse then routes by the request tag and opens
 * NumerologyResultActivity on success.
 */
package com.quavodor.modules.numerology.controller.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.application.validator.FormValidatorBuilder;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.numerology.controller.activities.NumerologyResultActivity;
import com.quavodor.modules.numerology.model.data.NumerologyData;
import com.quavodor.modules.numerology.model.manager.NumerologyManager;
import com.quavodor.modules.numerology.model.parser.NumerologyParser;
import com.quavodor.modules.dashboard.model.constants.KNOW_MORE_ITEM_TYPE;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * Acts as its own API listener and its own date-change listener, so network results and date
 * picker changes both arrive on this instance.
 */
public class   RelationshipFragment extends Fragment implements OnAPIResponseListener, DatePicker.OnDateChangedListener {
    /**
     * Stored in onAttach and used to build the pickers; openDatePicker casts it to BaseActivity,
     * so the host must be one or that cast throws ClassCastException.
     */
    private Context context;
    /**
     * Starts at the current date and time. The date dialog's OK sets its year, month and day, and
     * the time picker sets its hour and minute. The fetch methods format this calendar, not the
     * date and time text fields, so the birth moment sent to the server comes from here.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Pending values from the date picker, copied into myCalendar only when OK is pressed.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Taken from the SUB_CATEGORY_TYPE argument, and 0 when no arguments are given. It selects the
     * heading, which fetch runs on Show Result, and it is forwarded to the result activity.
     */
    int sub_category_type;
    /**
     * Display patterns: the date field shows day-month-year and the time field shows 24-hour time.
     */
    String dateFormat="dd-MM-yyyy";
    String timeFormat="HH:mm";
    private RadioButton rbMale, rbFemale,rbOther, rbYourMale, rbYourFemale,rbYourOther;
    private TextView tvShowResult, tvHeading, tvGender,tvYourGender;
    private ImageView ivBackResult, ivForwardResult;
    private LinearLayout llOtherDetails, llYourDetails;
    private EditText etCompleteName, etPopularName, etDateOfBirth, etBirthTime, etPlaceOfBirth;
    private EditText etYourCompleteName, etYourPopularName, etYourDateOfBirth, etYourBirthTime, etYourPlaceOfBirth;
    private RadioGroup rgGender,rgYourGender;
    /**
     * Filled by getFilledData from the other person's fields; of these, only completeName is
     * passed on by the fetch methods.
     */
    private String heading,completeName,popularName,dateOfBirth,timeOfBirth,gender,placeOfBirth;
    private TextInputLayout tiLayoutCompleteName,tiLayoutPopularName,tiLayoutDateOfBirth,tiLayoutBirthTime,tiLayoutPlaceOfBirth;
    /**
     * Built once in initializeUi and reused by every time picker that openTimePicker shows.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener;
    private String formattedBirthDateTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


     @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
         view = inflater.inflate(R.layout.m_details_layout, null, false);
         // Must run before setHeading, which writes to tvHeading.
         initializeUi(view);
         Bundle bundle= getArguments();
         if(bundle!=null) {
             // Bundle.getInt returns 0 when the key is absent.
             sub_category_type = bundle.getInt("SUB_CATEGORY_TYPE");
             setHeading();
         }
         return view;
    }



    private void initializeUi(View view) {

                     tvHeading = view.findViewById(R.id.tvHeading);
                     tvGender = view.findViewById(R.id.tvGender);
                    tvShowResult = view.findViewById(R.id.tvShowResult);
                     ivBackResult = view.findViewById(R.id.ivBackResult);
                     ivForwardResult = view.findViewById(R.id.ivForwardResult);
                     etCompleteName = view.findViewById(R.id.etCompleteName);
                     etPopularName = view.findViewById(R.id.etPopularName);
                     etDateOfBirth = view.findViewById(R.id.etDateOfBirth);
                     etBirthTime = view.findViewById(R.id.etBirthTime);
                     etPlaceOfBirth = view.findViewById(R.id.etPlaceOfBirth);
                     rgGender =  view.findViewById(R.id.rgGender);
                     rbMale =  view.findViewById(R.id.rbMale);
                     rbFemale = view.findViewById(R.id.rbFemale);
                     rbOther = view.findViewById(R.id.rbOther);
                     tvYourGender = view.findViewById(R.id.tvYourGender);
                     etYourCompleteName = view.findViewById(R.id.etYourCompleteName);
                     etYourPopularName = view.findViewById(R.id.etYourPopularName);
                     etYourDateOfBirth = view.findViewById(R.id.etYourDateOfBirth);
                     etYourBirthTime = view.findViewById(R.id.etYourBirthTime);
                     etYourPlaceOfBirth = view.findViewById(R.id.etYourPlaceOfBirth);
                     rgYourGender = view.findViewById(R.id.rgYourGender);
                     rbYourMale = view.findViewById(R.id.rbYourMale);
                     rbYourFemale = view.findViewById(R.id.rbYourFemale);
                     rbYourOther = view.findViewById(R.id.rbYourOther);
                     llYourDetails = view.findViewById(R.id.llYourDetails);
                     llOtherDetails = view.findViewById(R.id.llOtherDetails);
                     tiLayoutCompleteName=view.findViewById(R.id.tiLayoutCompleteName);
                     tiLayoutPopularName=view.findViewById(R.id.tiLayoutPopularName);
                     tiLayoutDateOfBirth=view.findViewById(R.id.tiLayoutDateOfBirth);
                     tiLayoutBirthTime=view.findViewById(R.id.tiLayoutBirthTime);
                     tiLayoutPlaceOfBirth=view.findViewById(R.id.tiLayoutPlaceOfBirth);


         // All five views share one listener, which dispatches on the clicked view's id.
         tvShowResult.setOnClickListener(clickListener);
         etDateOfBirth.setOnClickListener(clickListener);
         etBirthTime.setOnClickListener(clickListener);
         ivBackResult.setOnClickListener(clickListener);
         ivForwardResult.setOnClickListener(clickListener);

         timeSetListener = new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
            {
                myCalendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
                myCalendar.set(Calendar.MINUTE,minute);

                // Formats the updated calendar with timeFormat, so picking 3:05 PM shows 15:05.
                etBirthTime.setText(Utils.convertDateObjectInFormat(myCalendar.getTime(), timeFormat));
            }
        };
             }

    //show hide ll buttons next or submit

    private void showHideResultButton(boolean showBack, boolean showForward,boolean showResult){
        // INVISIBLE, unlike GONE, keeps each button's space, so the remaining buttons do not shift
        // position.
        ivBackResult.setVisibility((showBack)? View.VISIBLE: View.INVISIBLE);
        ivForwardResult.setVisibility((showForward)? View.VISIBLE: View.INVISIBLE);
        tvShowResult.setVisibility((showResult)? View.VISIBLE: View.INVISIBLE);
    }

    private void setPersonalData() {

        //profile data
        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
        etYourCompleteName.setText(profileData.getFullName());
        etYourPopularName.setText(profileData.getPopularName());
        etYourDateOfBirth.setText(profileData.getDateOfBirth());
        etYourBirthTime.setText(profileData.getTimeOfBirth()+"");
        etYourPlaceOfBirth.setText(profileData.getPlaceOfBirth()+"");
        if(profileData.getGender()!=null) {
            if (profileData.getGender().equalsIgnoreCase("MALE"))
                rbYourMale.setChecked(true);
            else if (profileData.getGender().equalsIgnoreCase("FEMALE"))
                rbYourFemale.setChecked(true);
            else if (profileData.getGender().equalsIgnoreCase("OTHER"))
                rbYourOther.setChecked(true);
        }
    }


    private void setHeading(){

        // If the type matches no case, heading keeps its earlier value, which is null before any
        // match.
        switch (sub_category_type){
            case KNOW_MORE_ITEM_TYPE.RELATIONSHIP_WITH_LIFE_PARTNER:{
                heading="Your Life Partner Details";
                break;
            }
            case KNOW_MORE_ITEM_TYPE.RELATIONSHIP_WITH_CHILD:{
                heading="Your Child Details";
                break;
            }

            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_CHILD_NAME_DOB:{
                heading="Your Child Details";
                break;
            }
        }
        tvHeading.setText(heading);
    }
    private void getFilledData() {
        completeName = etCompleteName.getText().toString();
        popularName = etPopularName.getText().toString();
        dateOfBirth = etDateOfBirth.getText().toString();
        timeOfBirth = etBirthTime.getText().toString();
        // With no radio button checked the id is -1, no case matches, and gender keeps its earlier
        // value.
        switch (rgGender.getCheckedRadioButtonId()) {
            case R.id.rbMale: {
                gender = "MALE";
                break;
            }
            case R.id.rbFemale: {
                gender = "FEMALE";
                break;
            }
            case R.id.rbOther: {
                gender = "OTHER";
                break;
            }
        }
        placeOfBirth = etPlaceOfBirth.getText().toString();
    }

    /**
     * Routes clicks on the arrows, the Show Result text and the date and time fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {

                case R.id.ivBackResult: {
                     llYourDetails.setVisibility(View.VISIBLE);
                     llOtherDetails.setVisibility(View.GONE);
                     // Back shows the user's section with only the forward arrow; forward shows
                     // the other person's section with the back arrow and Show Result.
                     showHideResultButton(false,true,false);
                     break;
                 }
                case R.id.ivForwardResult:{
                     llYourDetails.setVisibility(View.GONE);
                     llOtherDetails.setVisibility(View.VISIBLE);
                    showHideResultButton(true,false,true);
                    // Sets the heading again whenever the other person's section is shown.
                    setHeading();
                     break;
                 }
                case R.id.tvShowResult:{
                    // Reads the fields before validating; the fetch calls below use completeName
                    // from this read.
                    getFilledData();
                    // A sub-category type not listed here makes Show Result do nothing.
                    switch (sub_category_type){
                        case KNOW_MORE_ITEM_TYPE.RELATIONSHIP_WITH_LIFE_PARTNER:{
                            if(validateForm()){
                                fetchCompatibilityWithLifePartner();
                            }
                            break;
                        }
                        case KNOW_MORE_ITEM_TYPE.RELATIONSHIP_WITH_CHILD:{
                            if(validateForm()) {
                                fetchCompatibilityWithChild();
                            }
                            break;
                        }
                         case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_CHILD_NAME_DOB:{
                            if(validateForm()) {
                                fetchCompatibilityWithChildNameDOB();
                            }
                            break;
                        }
                    }
                    break;
                 }
                 case R.id.etDateOfBirth:{
                     openDatePicker();
                     break;
                }
                 case R.id.etBirthTime:{
                     openTimePicker();
                     break;
                 }
            }
         }

    };
    private void setBirthTimeFromDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTime(date);

        date = cal.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd'T'HH:mm.SSS'Z'");
        String dateString = format.format(date);
        System.out.println(dateString);

        etBirthTime.setText(dateString);
    }


    private void openDatePicker() {

        // Opens the dialog at myCalendar's current date, so a second opening starts from the date
        // chosen before.
        showDateDialog((BaseActivity)context, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
    }
    private void openTimePicker() {

        // The false argument gives a 12-hour clock in the dialog, while the listener writes the
        // field in 24-hour HH:mm.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context,timeSetListener, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

    private void fetchCompatibilityWithLifePartner() {

        // Drops seconds: a calendar at 5 January 2000, 15:05 gives 2000-01-05T15:05. The progress
        // dialog opened next is closed by whichever listener callback arrives.
        String formattedBirthTime = Utils.convertDateObjectInFormat(myCalendar.getTime(), "yyyy-MM-dd'T'HH:mm");
        ((BaseActivity) getActivity()).showProgressDialog();
        // The last argument is the tag that comes back in onAPIResponse and selects how the result
        // is handled.
        new NumerologyManager(new NumerologyParser(), this).getRelationshipWithLifePartner( completeName,   formattedBirthTime,0,"GET_COMPATIBILITY_WITH_LIFE_PARTNER");

    }

    private void fetchCompatibilityWithChild() {

        String formattedBirthTime = Utils.convertDateObjectInFormat(myCalendar.getTime(), "yyyy-MM-dd'T'HH:mm");
        ((BaseActivity) getActivity()).showProgressDialog();
        // Same request shape as the life-partner call, with its own manager method and tag.
        new NumerologyManager(new NumerologyParser(), this).getRelationshipWithChild( completeName,   formattedBirthTime,0,"GET_COMPATIBILITY_WITH_CHILD");

    }

        private void fetchCompatibilityWithChildNameDOB() {

        String formattedBirthTime = Utils.convertDateObjectInFormat(myCalendar.getTime(), "yyyy-MM-dd'T'HH:mm");
        ((BaseActivity) getActivity()).showProgressDialog();
        // Same request shape again, tagged for the child name and date-of-birth case.
        new NumerologyManager(new NumerologyParser(), this).getRelationshipWithChildNameDOB( completeName,   formattedBirthTime,0,"GET_COMPATIBILITY_WITH_CHILD_NAME_DOB");

    }


   private boolean validateForm() {
         // When the fragment has no activity the checks are skipped and the form counts as valid.
         if(getActivity()==null)
            return true;
        // The && chain stops at the first blank field, checked in order from complete name to
        // place of birth, so only that field's layout is passed to a failing check.
        return (FormValidatorBuilder.buildAppFormValidator(getActivity()).isNotBlank(etCompleteName,null,tiLayoutCompleteName) &&
                FormValidatorBuilder.buildAppFormValidator(getActivity()).isNotBlank(etPopularName,null,tiLayoutPopularName)&&
                FormValidatorBuilder.buildAppFormValidator(getActivity()).isNotBlank(etDateOfBirth,null,tiLayoutDateOfBirth)&&
                FormValidatorBuilder.buildAppFormValidator(getActivity()).isNotBlank(etBirthTime,null,tiLayoutBirthTime)&&
                FormValidatorBuilder.buildAppFormValidator(getActivity()).isNotBlank(etPlaceOfBirth,null,tiLayoutPlaceOfBirth)
        );

    }




    @Override
    public void onAPIResponse(AppData appData, String tag) {

        // Hidden before the branch so the progress dialog closes on both success and failure.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).hideProgressDialog();
        Bundle bundle;
        NumerologyData numerologyData ;
        // A null or failed response goes to handleCommonErrors, and only when the host is a
        // BaseActivity.
        if (appData != null && appData.isSucceeded()) {
            numerologyData = (NumerologyData) appData.getData();

            // Every shown tag leads to the result screen; any other tag is ignored.
            switch (tag) {

                case "GET_COMPATIBILITY_WITH_LIFE_PARTNER":
                case "GET_COMPATIBILITY_WITH_CHILD":
                case "GET_COMPATIBILITY_WITH_CHILD_NAME_DOB":

                    bundle = new Bundle();
                    bundle.putParcelable("NUMEROLOGY_DATA", numerologyData);
                    // Passes the type on so the result screen receives the same sub-category the
                    // request was made for.
                    bundle.putInt("SUB_CATEGORY_TYPE",sub_category_type);
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).openActivity(NumerologyResultActivity.class, bundle);
                    break;


            }        }
        else if (getActivity()!=null && getActivity()instanceof BaseActivity){
                ((BaseActivity) getActivity()).handleCommonErrors(appData);
            }
    }

    @Override
    public void onInternalServerError(String msg, String tag) {
          // The progress dialog is hidden and msg is shown to the user.
          if(getActivity()!=null) {
            ((BaseActivity) getActivity()).hideProgressDialog();
            ((BaseActivity) getActivity()).showShortToast(msg);
          }
    }

    @Override
    public void onAPIParsingException(JSONException exception, String tag) {
          // The progress dialog is closed and the parsing exception's message is shown as a short
          // toast.
          if(getActivity()!=null) {
            ((BaseActivity) getActivity()).hideProgressDialog();
            ((BaseActivity) getActivity()).showShortToast(exception.getMessage());
        }
    }

    /**
     * Shows a custom date dialog whose picked date is written to both myCalendar and the date
     * field only when OK is pressed.
     */
    public void showDateDialog(Activity context, int yyyy, int mm, int dd) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and taps outside do not close the dialog; in this code only the OK handler
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_select_date);

        DatePicker dp = dialog.findViewById(R.id.datePicker1);
        // These fields are seeded with the dialog's starting date, so pressing OK without moving
        // the picker keeps that date. onDateChanged overwrites them on every change. Months are
        // zero-based, as in Calendar.MONTH.
        selectedYear = yyyy;
        selectedMonth = mm;
        selectedDay = dd;
        // Passing this routes every picker change to onDateChanged.
        dp.init(yyyy, mm, dd, this);

        TextView actionOk = dialog.findViewById(R.id.actionOk);
        actionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the date parts change, so an hour and minute set earlier by the time picker
                // are kept. With the dd-MM-yyyy pattern, year 2000, month 0 and day 5 show as
                // 05-01-2000.
                myCalendar.set(Calendar.YEAR,selectedYear);
                myCalendar.set(Calendar.MONTH,selectedMonth);
                myCalendar.set(Calendar.DAY_OF_MONTH,selectedDay);

                etDateOfBirth.setText(Utils.convertDateObjectInFormat(myCalendar.getTime(), dateFormat));

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int yyyy, int mm, int dd) {
        // Only records the picker's position; myCalendar stays unchanged until OK is pressed.
        selectedYear = yyyy;
        selectedMonth = mm;
        selectedDay = dd;
    }



    }
