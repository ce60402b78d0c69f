/*
 * Lets the user choose a self reading with or without the profile date of birth, requests it
 * through NumerologyManager, and opens NumerologyResultActivity with the result. The radio group
 * sets selectedType, and the show-result button turns it into one of two request tags. The manager
 * reports back through this activity's OnAPIResponseListener callbacks, where the same tag decides
 * which extras are packed. Every shown callback closes the progress dialog that was opened before
 * the request.
 */
package com.quavodor.modules.numerology.controller.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.numerology.model.data.YourselfData;
import com.quavodor.modules.numerology.model.manager.NumerologyManager;
import com.quavodor.modules.numerology.model.parser.NumerologyParser;
import com.quavodor.modules.dashboard.model.constants.KNOW_MORE_ITEM_TYPE;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

public class YourselfActivity extends BaseActivity implements OnAPIResponseListener {

    private ImageView ivBack, ivIcon;
    private TextView tvShowResult;
    private RadioGroup rgDob;
    private RadioButton rbWithDob, rbWithoutDob;
    // 0 = with date of birth, 1 = without date of birth
    private int selectedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yourself);
        initUI();
        setClickListener();
    }

    public void initUI() {
        ivBack = findViewById(R.id.ivBack);
        ivIcon = findViewById(R.id.ivIcon);
        rbWithDob = findViewById(R.id.rbWithDob);
        rbWithoutDob = findViewById(R.id.rbWithoutDob);
        rgDob = findViewById(R.id.rgDob);
        tvShowResult = findViewById(R.id.tvShowResult);

        // The profile date is split on "-" as year-month-day. For example, "1990-07-15" gives year
        // 1990, Calendar month 6 (Calendar months start at 0, hence the -1) and day 15, shown as
        // 15-07-1990. A value without three dash-separated parts throws when the split array is
        // indexed.
        String dob = QuavodorApplication.getInstance().getProfileData().getDateOfBirth();
        Calendar dobCalendar = Calendar.getInstance();
        dobCalendar.set(Utils.parseInt(dob.split("-")[0]), Utils.parseInt(dob.split("-")[1]) - 1, Utils.parseInt(dob.split("-")[2]));
        rbWithDob.setText("With Date of Birth ( " + Utils.convertDateObjectInFormat(dobCalendar.getTime(), "dd-MM-yyyy") + " )");
    }

    private void setClickListener() {
        ivBack.setOnClickListener(view -> onBackPressed());

        rgDob.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rbWithDob) {
                    selectedType = 0;
                } else if(checkedId == R.id.rbWithoutDob) {
                    selectedType = 1;
                }
            }
        });

        tvShowResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedType starts at 0, so pressing show result without touching the radio
                // group requests the with-DOB reading.
                if(selectedType ==0) {
                    fetchKnowAboutYourselfWithDob();
                } else if(selectedType ==1) {
                    fetchKnowAboutYourselfWithoutDob();
                }
            }
        });
    }


    private void fetchKnowAboutYourselfWithDob() {
        showProgressDialog();
        // The tag passed here comes back as requestTag and must match a case in onAPIResponse.
        new NumerologyManager(new NumerologyParser(), this).getKnowAboutYourself("GET_KNOW_ABOUT_YOURSELF");
    }

    private void fetchKnowAboutYourselfWithoutDob() {
        showProgressDialog();
        new NumerologyManager(new NumerologyParser(), this).getKnowAboutYourselfWithoutDob("GET_KNOW_ABOUT_YOURSELF_WITHOUT_DOB");
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        hideProgressDialog();
        if (appData != null && appData.isSucceeded()) {
            Bundle bundle = new Bundle();
            // A successful response whose tag matches neither case opens nothing.
            switch (requestTag) {
                case "GET_KNOW_ABOUT_YOURSELF": {
                    // Screen 0 makes the result activity show YourselfResultFragment, and this
                    // YOURSELF_DATA is what its about-yourself link needs.
                    bundle.putParcelable("YOURSELF_DATA", (YourselfData)appData.getData());
                    bundle.putInt("SUB_CATEGORY_TYPE", KNOW_MORE_ITEM_TYPE.YOURSELF);
                    bundle.putInt("YOURSELF_RESULT_SCREEN", 0);
                    openActivity(NumerologyResultActivity.class, bundle);
                    break;
                }

                case "GET_KNOW_ABOUT_YOURSELF_WITHOUT_DOB": {
                    // No YOURSELF_DATA is put on this path, and screen 1 routes the result
                    // activity to YourselfSubCatResultFragment.
                    bundle.putStringArrayList("YOURSELF_DATA_LIST", (ArrayList)appData.getData());
                    bundle.putInt("SUB_CATEGORY_TYPE", KNOW_MORE_ITEM_TYPE.YOURSELF);
                    bundle.putInt("YOURSELF_RESULT_SCREEN", 1);
                    openActivity(NumerologyResultActivity.class, bundle);
                    break;
                }
            }
        } else {
            // Null or unsuccessful responses go to the common error handling instead of opening a
            // result screen.
            handleCommonErrors(appData);
        }
    }

    @Override
    public void onInternalServerError(String errorMessage, String requestTag) {
        // The dialog is closed and the user sees the message for a server error.
        hideProgressDialog();
        showShortToast(errorMessage);
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {
        hideProgressDialog();
        // Shows the parse exception's message; the request tag is not used.
        showShortToast(e.getMessage());
    }
}
