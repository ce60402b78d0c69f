/*
 * Loads a question by id, shows it as an editable preview list, checks the answers and birth
 * details, posts them as JSON, and then runs a payment screen. initUI reads the "ID" and "country"
 * extras and asks for the question detail. The GET_QUESTION_DETAIL response builds the preview
 * rows and gives them to QuestionsPreviewAdapter, and onAdded splices in extra group rows later.
 * Tapping proceed checks input against the variableMandatory rule, then submitQuestion picks the
 * PayPal or the default endpoint. That response opens CCAvenuePaymentWebViewActivity, whose result
 * is handled in onActivityResult. The proceed listener is removed while a submit is pending and
 * put back in every response callback.
 */
package com.quavodor.modules.askquestions.controller.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.appointment.model.data.InitiatePaymentThroughPaypal;
import com.quavodor.modules.appointment.model.data.MakeAppointment;
import com.quavodor.modules.appointment.model.manager.AppointmentManager;
import com.quavodor.modules.appointment.model.parser.AppointmentParser;
import com.quavodor.modules.askquestions.controller.adapter.QuestionsPreviewAdapter;
import com.quavodor.modules.askquestions.model.constants.VariableMandatory;
import com.quavodor.modules.askquestions.model.data.AddItemListener;
import com.quavodor.modules.askquestions.model.data.AvailableCountryModel;
import com.quavodor.modules.askquestions.model.data.PreviewComment;
import com.quavodor.modules.askquestions.model.data.PreviewDetails;
import com.quavodor.modules.askquestions.model.data.PreviewQuestionFields;
import com.quavodor.modules.askquestions.model.data.PreviewQuestionText;
import com.quavodor.modules.askquestions.model.data.Question;
import com.quavodor.modules.askquestions.model.data.QuestionData;
import com.quavodor.modules.askquestions.model.data.QuestionPreviewItem;
import com.quavodor.modules.askquestions.model.data.Variables;
import com.quavodor.modules.askquestions.model.manager.AskQuestionManager;
import com.quavodor.modules.askquestions.model.parser.AskQuestionParser;
import com.quavodor.modules.dashboard.controller.activities.CCAvenuePaymentWebViewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewQuestionActivity extends BaseActivity implements OnAPIResponseListener, AddItemListener, View.OnClickListener {

    private Toolbar toolbar;
    private ProgressBar progress_bar;
    private RecyclerView recyclerView;
    private ConstraintLayout bottomLayout;
    private TextView proceed;
    private TextView questionPrice;
    /**
     * Read from the "country" extra. initUI uses it at once for the price label, and
     * submitQuestion reads its country code and gateway name, so the activity needs this extra to
     * be present.
     */
    private AvailableCountryModel countryData;

    private QuestionsPreviewAdapter questionsPreviewAdapter;
    /**
     * Rows given to the adapter, in this order: question text, one field row per variable, an
     * optional profile details row, and the comment row last. onAdded depends on that tail order.
     */
    private ArrayList<QuestionPreviewItem> questionPreviewItems;
    /**
     * Extra variable groups keyed by group id, filled from the question and read only by onAdded.
     */
    private HashMap<Integer, ArrayList<Variables>> variablesHashMap;
    private ArrayList<Variables> variablesArrayList;
    /**
     * Taken from the "ID" extra and sent back as "questionId" in the submit payload.
     */
    private int questionId;
    /**
     * Used by both startPaymentProcess overloads and matched in onActivityResult, so CCAvenue and
     * PayPal results are handled the same way.
     */
    private final int REQ_CODE_PAYMENT = 1;
    /**
     * Appears only in the text of the PayPal result dialogs.
     */
    private String orderId;
    /**
     * Compared against the VariableMandatory constants to choose which validation rule gates the
     * submit.
     */
    private int variableMandatory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set while the base class's
        // onCreate runs.
        selectedTheme = 1;
        super.onCreate(savedInstanceState);
        // initUI must run first, because setUpData attaches listeners to toolbar and proceed,
        // which initUI looks up.
        initUI();
        setUpData();
    }

    private void initUI() {
        setContentView(R.layout.review_question_activity);
        if (null!= getIntent() && null != getIntent().getExtras()) {
            // Without an "ID" extra no detail request is sent, so the list stays empty and
            // onAPIResponse never fills it.
            if (getIntent().getExtras().containsKey("ID")) {

                questionId = getIntent().getExtras().getInt("ID");
                // The result comes back to onAPIResponse under the tag "GET_QUESTION_DETAIL".
                new AskQuestionManager(new AskQuestionParser(), this).getQuestionDetail("GET_QUESTION_DETAIL", questionId);
            }
            if(getIntent().getExtras().containsKey("country")){
                countryData = (AvailableCountryModel) getIntent().getExtras().getSerializable("country");
            }
        }
        toolbar = findViewById(R.id.toolbar);
        progress_bar = findViewById(R.id.progress_bar);
        bottomLayout = findViewById(R.id.bottomLayout);
        proceed = findViewById(R.id.proceed);
        recyclerView = findViewById(R.id.recyclerView);
        questionPrice = findViewById(R.id.questionPrice);
        // Shows the currency symbol, a space and the amount, so symbol "$" with amount 50 gives "$
        // 50". countryData has to be set by this point.
        questionPrice.setText(countryData.getCurrencySymbol() +" "+countryData.getAskYourQuestionAmount());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list; the rows arrive when the question detail response
        // is handled.
        questionsPreviewAdapter = new QuestionsPreviewAdapter(this, new ArrayList<>(), this);
        recyclerView.setAdapter(questionsPreviewAdapter);
    }

    /**
     * Shows the progress bar and asks AppointmentManager to confirm a PayPal payment under the tag
     * CONFIRM_PAYPAL_APPOINTMENT. The reply goes through onAPIResponse to
     * onConfirmationResponseThroughPaypal.
     */
    private void confirmPaypalPayment(String mobileNumber, String orderId, String paymentstatus, String ackCode) {
        showProgressBar(progress_bar);
        AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(), this);
        appointmentManager.confirmAppointmentUsingPaypal("CONFIRM_PAYPAL_APPOINTMENT", mobileNumber, orderId, paymentstatus, ackCode);
    }

    private void setUpData() {
        // The toolbar's navigation arrow just closes the screen without submitting anything.
        toolbar.setNavigationOnClickListener(view -> finish());
        proceed.setOnClickListener(this);
    }

    /**
     * Shows a non-cancelable failure dialog with the order id and the amount (without the currency
     * symbol), and also hides the progress bar.
     */
    private void showPaypalTransactionFailedMsg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setMessage("Your transaction is FAILED \n\nOrderId: " + orderId + "\nAmount: " + countryData.getAskYourQuestionAmount());
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss()).show();
        hideProgressBar(progress_bar);
    }

    @Override
    public void onAPIResponse(AppData appData, String tag) {
        // Every response puts back the proceed listener that a submit path removed, so the button
        // works again whatever the outcome.
        hideProgressBar(progress_bar);
        proceed.setOnClickListener(this);
        // A null or unsuccessful response for any tag goes to handleCommonErrors, not to the
        // switch.
        if (appData != null && appData.isSucceeded()) {
            switch (tag) {
                case "GET_QUESTION_DETAIL":
                    if(!isFinishing() && appData.getData() != null){
                        QuestionData data = (QuestionData) appData.getData();
                        // The server may forbid asking. The flag and message are kept so that
                        // onProceedButtonClicked can block submission and show the same popup
                        // again.
                        canAskQuestion = data.isCanAsk();
                        questionMessage = data.getMessage();
                        if(!canAskQuestion && data.getMessage()!=null) showPopupMessage(questionMessage,"Alert!","OK");

                        if (data != null && data.getQuestion() != null) {
                            Question question = data.getQuestion();
                            questionPreviewItems = new ArrayList<>();
                            PreviewQuestionText previewQuestionText = new PreviewQuestionText();
                            previewQuestionText.setText(question.getQuestion());
                            questionPreviewItems.add(previewQuestionText);

                            variablesArrayList = question.getVariables();
                            variablesHashMap = question.getVariablesHashMap();
                            variableMandatory = question.getVariableMandatory();
                            // Each variable becomes one field row holding `count` empty value
                            // slots, or a single slot when count is 0. For example, count 3 gives
                            // ["", "", ""] and count 0 gives [""].
                            if (variablesArrayList != null && variablesArrayList.size() > 0) {
                                for (int i = 0; i < variablesArrayList.size(); i++) {
                                    PreviewQuestionFields field = new PreviewQuestionFields();
                                    field.setTitle(variablesArrayList.get(i).getTitle());
                                    field.setType(variablesArrayList.get(i).getType());
                                    field.setCount(variablesArrayList.get(i).getCount());
                                    field.setMandatory(variablesArrayList.get(i).isMandatory());
                                    ArrayList<String> value = new ArrayList<>();
                                    if (variablesArrayList.get(i).getCount() != 0) {
                                        for (int j = 0; j < variablesArrayList.get(i).getCount(); j++) {
                                            value.add("");
                                        }
                                    } else {
                                        value.add("");
                                    }
                                    field.setValue(value);
                                    field.setGroupId(variablesArrayList.get(i).getGroupId());
                                    field.setAddFields(variablesArrayList.get(i).isAddFields());
                                    questionPreviewItems.add(field);
                                }
                            }

                            // The profile summary row is added only when getProfileDetails returns
                            // text; an empty string means no row.
                            String textValue = getProfileDetails();
                            if (textValue != null && !textValue.isEmpty()) {
                                PreviewDetails previewDetails = new PreviewDetails();
                                previewDetails.setText(textValue);
                                questionPreviewItems.add(previewDetails);
                            }
                            // The comment row is always appended last, which onAdded relies on
                            // when it rebuilds the tail of the list.
                            PreviewComment previewComment = new PreviewComment();
                            questionPreviewItems.add(previewComment);
                            questionsPreviewAdapter.add(questionPreviewItems);
                            // The bottom bar with the price and proceed appears only once preview
                            // rows exist.
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case "SUBMIT_QUESTION":
                    // This CCAvenue path gets an encrypted request and an access code and opens
                    // the payment web view with them. After that, the birth details captured at
                    // proceed time are written back into the cached profile.
                    MakeAppointment askForPayment = (MakeAppointment) appData.getData();
                    if (askForPayment != null) {
                        startPaymentProcess(askForPayment.getEncRequest(), askForPayment.getAccessCode());
                    }
                    ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
                    if(!TextUtils.isEmpty(dob)){
                        Calendar calendar = Calendar.getInstance();
                        // dob is split on dashes as day-month-year. "05-03-1990" gives year 1990,
                        // month index 2 (Calendar months start at zero, hence the -1) and day 5,
                        // and is saved as "1990-03-05".
                        calendar.set(Utils.parseInt(dob.split("-")[2]), Utils.parseInt(dob.split("-")[1]) - 1,Utils.parseInt(dob.split("-")[0]));
                        profileData.setDateOfBirth(Utils.convertDateObjectInFormat(calendar.getTime(), "yyyy-MM-dd"));
                    }
                    if(!TextUtils.isEmpty(place)){
                        profileData.setPlaceOfBirth(place);
                    }
                    if(!TextUtils.isEmpty(timeOfBirth)){
                        profileData.setTimeOfBirth(timeOfBirth);
                    }
                    // The updated cached profile, including any birth fields set above, is saved
                    // through AuthManager.
                    new AuthManager().updateUserProfile(profileData);
                    break;
                case "SUBMIT_QUESTION_THROUGH_PAYPAL":
                    InitiatePaymentThroughPaypal makePaymentData = (InitiatePaymentThroughPaypal) appData.getData();
                    // PayPal returns a payment URL, which opens in the same web view activity
                    // through the URL overload.
                    startPaymentProcess(makePaymentData.getPaymentUrl());
                    break;
                case "CONFIRM_PAYPAL_APPOINTMENT":
                    String result = (String) appData.getData();
                    // The data for this tag is a plain status string, checked in
                    // onConfirmationResponseThroughPaypal.
                    onConfirmationResponseThroughPaypal(result);
                    break;

            }
        } else {
            handleCommonErrors(appData);
        }
    }

    private void onConfirmationResponseThroughPaypal(String result) {
        // Compares with "success" ignoring case; any other value shows the failure dialog. On
        // success, pressing OK dismisses the dialog and also finishes the activity.
        if (result.equalsIgnoreCase("success")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(null);
            builder.setMessage("Your transaction is SUCCESSFUL \n\nOrderId: " + orderId + "\nAmount: " + countryData.getCurrencySymbol() +" "+ countryData.getAskYourQuestionAmount());
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).show();
        } else {
            showPaypalTransactionFailedMsg();
        }
    }

    @Override
    public void onInternalServerError(String message, String tag) {
        // Server errors put proceed back and show the server message as a short toast.
        hideProgressBar(progress_bar);
        proceed.setOnClickListener(this);
        showShortToast(message);
    }

    @Override
    public void onAPIParsingException(JSONException ex, String tag) {
        // A parse failure of the response is handled like a server error, with the exception
        // message shown as a toast.
        hideProgressBar(progress_bar);
        proceed.setOnClickListener(this);
        showShortToast(ex.getMessage());
    }


    @Override
    public void onAdded(int groupId, int position) {
        // Expands a group: when the tapped row's id is a key of variablesHashMap and position is
        // inside the list, that group's fields are inserted after position and handed to the
        // adapter. Ids not in the map and out-of-range positions are ignored.
        if (variablesHashMap.containsKey(groupId)) {
            if (questionPreviewItems.size() > position) {
                if (questionPreviewItems.get(position) instanceof PreviewQuestionFields) {
                    ((PreviewQuestionFields) questionPreviewItems.get(position)).setAddFields(false);
                }
                // The tapped row has its add flag cleared, and the adapter refreshes that one
                // position before the group rows are spliced in.
                questionsPreviewAdapter.replace(questionPreviewItems, position);
                ArrayList<Variables> variables = variablesHashMap.get(groupId);
                PreviewComment previewComment = new PreviewComment();
                // The trailing comment row, which is kept, and the profile details row are taken
                // off the end. The new rows can then go in and the tail can be rebuilt in its
                // original order.
                if (questionPreviewItems.size() > 0) {
                    if (questionPreviewItems.get(questionPreviewItems.size() - 1) instanceof PreviewComment) {
                        previewComment = (PreviewComment) questionPreviewItems.remove(questionPreviewItems.size() - 1);
                    }
                    if (questionPreviewItems.get(questionPreviewItems.size() - 1) instanceof PreviewDetails) {
                        questionPreviewItems.remove(questionPreviewItems.size() - 1);
                    }
                }
                if (variables != null && variables.size() > 0) {
                    for (int i = 0; i < variables.size(); i++) {
                        PreviewQuestionFields field = new PreviewQuestionFields();
                        field.setTitle(variables.get(i).getTitle());
                        field.setType(variables.get(i).getType());
                        field.setCount(variables.get(i).getCount());
                        field.setMandatory(variables.get(i).isMandatory());
                        ArrayList<String> value = new ArrayList<>();
                        if (variables.get(i).getCount() != 0) {
                            for (int j = 0; j < variables.get(i).getCount(); j++) {
                                value.add("");
                            }
                        } else {
                            value.add("");
                        }
                        field.setValue(value);
                        field.setGroupId(variables.get(i).getGroupId());
                        field.setAddFields(variables.get(i).isAddFields());
                        // Rows go straight after the tapped row. With position 2 and three
                        // variables they fill indexes 3, 4 and 5, and the later rows shift down.
                        questionPreviewItems.add(position + 1 + i, field);
                    }

                    // The details row is rebuilt from the current cached profile, not reused, so
                    // it shows the latest profile values.
                    String textValue = getProfileDetails();
                    if (textValue != null && !textValue.isEmpty()) {
                        PreviewDetails previewDetails = new PreviewDetails();
                        previewDetails.setText(textValue);
                        questionPreviewItems.add(previewDetails);
                    }
                    // The comment row keeps what was typed into it.
                    questionPreviewItems.add(previewComment);
                    // The adapter gets the whole rebuilt list together with the first inserted
                    // index.
                    questionsPreviewAdapter.insert(questionPreviewItems, position + 1);
                }
            }
        }
    }

    /**
     * Builds a multi-line summary of the cached profile, one "Label : value" line for each
     * non-empty field, with email last and no trailing newline. It returns an empty string when
     * there is no profile or every field is empty.
     */
    private String getProfileDetails() {
        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
        StringBuilder sb = new StringBuilder();
        if (profileData != null) {
            if (null != profileData.getFullName() && (!profileData.getFullName().isEmpty())) {
                sb.append("Name : ");
                sb.append(profileData.getFullName() + "\n");
            }
            if (null != profileData.getDateOfBirth() && (!profileData.getDateOfBirth().isEmpty())) {

                sb.append("Date of Birth : ");
                // The stored date is read as year-month-day. "1990-03-05" becomes Calendar(1990,
                // 2, 5) and is shown as "05-03-1990".
                int yy = Utils.parseInt(profileData.getDateOfBirth().split("-")[0]);
                int mm = Utils.parseInt(profileData.getDateOfBirth().split("-")[1]) - 1;
                int dd = Utils.parseInt(profileData.getDateOfBirth().split("-")[2]);
                Calendar calendar = Calendar.getInstance();
                calendar.set(yy, mm, dd);
                sb.append(Utils.convertDateObjectInFormat(calendar.getTime(), "dd-MM-yyyy") + "\n");
            }
            if (null != profileData.getTimeOfBirth() && (!profileData.getTimeOfBirth().isEmpty())) {
                sb.append("Time of Birth : ");
                sb.append(profileData.getTimeOfBirth() + "\n");
            }
            if (null != profileData.getPlaceOfBirth() && (!profileData.getPlaceOfBirth().isEmpty())) {
                sb.append("Place of Birth : ");
                sb.append(profileData.getPlaceOfBirth() + "\n");
            }

            // State and country are joined as "State, Country", either one is used alone, and the
            // address line is left out when both are empty.
            String address = null;
            if (null != profileData.getState() && (!profileData.getState().isEmpty())) {
                address = profileData.getState();
            }

            if (null != profileData.getCountry() && (!profileData.getCountry().isEmpty())) {
                if (null != address) {
                    address = address + ", " + profileData.getCountry();
                } else {
                    address = profileData.getCountry();
                }
            }
            if (null != address) {
                sb.append("Address : ");
                sb.append(address + "\n");
            }


            if (null != profileData.getMobileNumber() && (!profileData.getMobileNumber().isEmpty())) {
                sb.append("Mobile Number : ");
                sb.append(profileData.getMobileNumber() + "\n");
            }
            if (null != profileData.getEmailId() && (!profileData.getEmailId().isEmpty())) {
                sb.append("Email Address : ");
                sb.append(profileData.getEmailId());
            }
        }

        return sb.toString();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the proceed button is registered with this listener in the shown code.
        if (viewId == R.id.proceed) {
            onProceedButtonClicked();

        }
    }

    /**
     * Starts true, so proceeding is allowed until a GET_QUESTION_DETAIL response says otherwise.
     * dob, timeOfBirth and place hold the values captured at proceed time, which the
     * SUBMIT_QUESTION handler writes back to the profile.
     */
    private boolean canAskQuestion = true;
    private String questionMessage;
    private String dob,timeOfBirth, place;
    private void onProceedButtonClicked() {
        // Date, time and place of birth from the adapter are checked in that order. The first
        // empty one shows a toast and stops the submit.
        if(TextUtils.isEmpty(questionsPreviewAdapter.getDateFinal())){
            Toast.makeText(this,"Fill date of birth",Toast.LENGTH_SHORT).show();
            return;
        }else if(TextUtils.isEmpty(questionsPreviewAdapter.getTimeFinal())){
            Toast.makeText(this,"Fill time of birth",Toast.LENGTH_SHORT).show();
            return;
        }else if(TextUtils.isEmpty(questionsPreviewAdapter.getPlace())){
            Toast.makeText(this,"Fill place of Birth",Toast.LENGTH_SHORT).show();
            return;
        }

        dob = questionsPreviewAdapter.getDateFinal();
        timeOfBirth = questionsPreviewAdapter.getTimeFinal();
        place = questionsPreviewAdapter.getPlace();
        // Resets the adapter's required-fields flag; only a failed INDIVIDUALLY_MANDATORY check
        // sets it back to true.
        questionsPreviewAdapter.setReqFields(false);
        if(canAskQuestion){

            // Each field row becomes an object with title, value, mandatory and groupId. A
            // non-empty comment row text becomes "comments", and all other row types are skipped.
            ArrayList<QuestionPreviewItem> outputValues = questionsPreviewAdapter.getOutputData();
            JSONObject jsonObjectFinal = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            String comment = null;
            for (int i = 0; i < outputValues.size(); i++) {
                QuestionPreviewItem item = outputValues.get(i);
                if (item instanceof PreviewQuestionFields) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("title", ((PreviewQuestionFields) item).getTitle());
                        if (((PreviewQuestionFields) item).getValue() != null) {
                            ArrayList<String> value = ((PreviewQuestionFields) item).getValue();
                            StringBuilder sb = new StringBuilder();
                            // Non-empty slots are joined with " | ", so ["a", "", "b"] becomes "a
                            // | b". All-empty slots give "", which the mandatory checks treat as
                            // unfilled.
                            for (int s = 0; s < value.size(); s++) {
                                if (!value.get(s).isEmpty()) {
                                    if (!sb.toString().isEmpty()) {
                                        sb.append(" | ");
                                    }
                                    sb.append(value.get(s));
                                }
                            }
                            jsonObject.put("value", sb.toString());
                        } else {
                            jsonObject.put("value", "");
                        }
                        jsonObject.put("mandatory", ((PreviewQuestionFields) item).isMandatory());
                        jsonObject.put("groupId", ((PreviewQuestionFields) item).getGroupId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject);
                } else if (item instanceof PreviewComment) {
                    PreviewComment previewComment = (PreviewComment) item;
                    if (previewComment.getText() != null && !previewComment.getText().isEmpty()) {
                        // If several comment rows have text, the last one wins.
                        comment = previewComment.getText();
                    }
                }
            }
            // Payload shape: questionId, a profile object with time, date and place of birth, the
            // variables array, and an optional comments string. countryCode is added later in
            // submitQuestion.
            try {
                jsonObjectFinal.put("questionId", questionId);
                JSONObject profileObject = new JSONObject();
                profileObject.put("timeOfBirth",questionsPreviewAdapter.getTimeFinal());
                profileObject.put("dateOfBirth",questionsPreviewAdapter.getDateFinal());
                profileObject.put("placeOfBirth",questionsPreviewAdapter.getPlace());
                jsonObjectFinal.put("profile", profileObject);
                jsonObjectFinal.put("variables", jsonArray);
                if (comment != null) {
                    jsonObjectFinal.put("comments", comment);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The rule comes from the question detail. Each passing path removes the proceed
            // listener until a response arrives and shows progress. A value that matches none of
            // the four constants submits nothing.
            if (variableMandatory == VariableMandatory.NOT_MANDATORY) {
                proceed.setOnClickListener(null);
                showProgressBar(progress_bar);
                submitQuestion(jsonObjectFinal);
            } else if (variableMandatory == VariableMandatory.AT_LEAST_1_MANDATORY) {
                // At least one variable needs a non-blank value; otherwise the required-fields
                // toast is formatted with the number 1.
                int count = checkMandatoryFields(jsonObjectFinal);
                if (count > 0) {
                    proceed.setOnClickListener(null);
                    showProgressBar(progress_bar);
                    submitQuestion(jsonObjectFinal);
                } else {
                    showLongToast(getString(R.string.req_fields, 1));
                }
            } else if (variableMandatory == VariableMandatory.ALL_MANDATORY) {
                boolean isFilled = checkAllMandatoryFields(jsonObjectFinal);
                if (isFilled) {
                    proceed.setOnClickListener(null);
                    showProgressBar(progress_bar);
                    submitQuestion(jsonObjectFinal);
                } else {
                    showLongToast(getString(R.string.req_fields_all));
                }
            } else if (variableMandatory == VariableMandatory.INDIVIDUALLY_MANDATORY) {
                boolean isFilled = checkVariablesMandatoryFields(jsonObjectFinal);
                if (isFilled) {
                    proceed.setOnClickListener(null);
                    showProgressBar(progress_bar);
                    submitQuestion(jsonObjectFinal);
                } else {
                    questionsPreviewAdapter.setReqFields(true);
                    showLongToast(getString(R.string.req_fields_acc));
                }
            }
        }else if(!canAskQuestion && null != questionMessage){
            showPopupMessage(questionMessage,"Alert!","OK");
        }

    }

    private void submitQuestion(JSONObject jsonObjectFinal) {

        try {
            // A failure to add countryCode is swallowed, so the request is still sent without it.
            jsonObjectFinal.put("countryCode",countryData.getCountryCode());
        }catch (JSONException ex){

        }
        // A gateway name equal to "Paypal", ignoring case, uses the PayPal endpoint and response
        // tag; any other name goes through the default submit.
        if(countryData.getPaymentGateway().equalsIgnoreCase("Paypal")){
            new AskQuestionManager(new AskQuestionParser(), this).submitQuestionThroughPaypal("SUBMIT_QUESTION_THROUGH_PAYPAL", jsonObjectFinal);
        }else {
            new AskQuestionManager(new AskQuestionParser(), this).submitQuestion("SUBMIT_QUESTION", jsonObjectFinal);
        }
    }

    /**
     * Counts entries whose value is non-blank after trimming, so values "", " " and "x" give 1. It
     * returns 0 when there is no variables array; on a parse error it returns the count reached so
     * far.
     */
    private int checkMandatoryFields(JSONObject jsonObjectFinal) {
        int count = 0;
        try {
            if (jsonObjectFinal.has("variables")) {
                JSONArray jsonArray = jsonObjectFinal.getJSONArray("variables");
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).has("value")) {

                        if (!jsonArray.getJSONObject(i).getString("value").trim().isEmpty()) {
                            count++;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * True only when every entry has a non-blank value; an entry without a value counts as
     * unfilled. An empty array passes (0 equals 0), and a missing array or a parse error gives
     * false.
     */
    private boolean checkAllMandatoryFields(JSONObject jsonObjectFinal) {
        try {
            if (jsonObjectFinal.has("variables")) {
                JSONArray jsonArray = jsonObjectFinal.getJSONArray("variables");
                int count = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).has("value")) {
                        if (!jsonArray.getJSONObject(i).getString("value").trim().isEmpty()) {
                            count++;
                        }
                    }
                }
                if (jsonArray.length() == count) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false at the first entry marked mandatory whose value is blank after trimming.
     * Entries lacking either key are skipped, and a missing array or a parse error gives true.
     */
    private boolean checkVariablesMandatoryFields(JSONObject jsonObjectFinal) {
        try {
            if (jsonObjectFinal.has("variables")) {
                JSONArray jsonArray = jsonObjectFinal.getJSONArray("variables");
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).has("value") && jsonArray.getJSONObject(i).has("mandatory")) {
                        String value = jsonArray.getJSONObject(i).getString("value");
                        boolean isMandatory = jsonArray.getJSONObject(i).getBoolean("mandatory");
                        if (isMandatory && value.trim().isEmpty()) {
                            return false;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    private void startPaymentProcess(String encRequest, String accessCode) {
        // Skipped while the activity is finishing. Otherwise it logs the payment event and passes
        // encRequest and accessCode to the web view.
        if (!isFinishing()) {
            QuavodorApplication.getInstance().getFirebaseEvents().createEvent("ask_question_payment");
            Intent intent = new Intent(this, CCAvenuePaymentWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("encRequest", encRequest);
            bundle.putString("accessCode", accessCode);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQ_CODE_PAYMENT);
            overridePendingTransition(R.anim.activity_mn_slide_in_right, R.anim.activity_mn_slide_out_left);
        }
    }

    private void startPaymentProcess(String url) {
        // Used on the PayPal path. It shares the request code with the other overload, so both
        // results end up in onActivityResult.
        if (!isFinishing()) {
            QuavodorApplication.getInstance().getFirebaseEvents().createEvent("ask_question_payment");
            Intent intent = new Intent(this, CCAvenuePaymentWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQ_CODE_PAYMENT);
            overridePendingTransition(R.anim.activity_mn_slide_in_right, R.anim.activity_mn_slide_out_left);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_PAYMENT:
                // The result message is shown as a toast and then mapped to an analytics event.
                // "Transaction Successful!" logs success and "Transaction Declined!" logs failure
                // (both ignoring case), any other non-empty text logs cancel, and an empty message
                // logs nothing.
                if (data != null) {
                    showLongToast(data.getStringExtra("resultMessage"));
                    if (!TextUtils.isEmpty(data.getStringExtra("resultMessage"))) {
                        if (data.getStringExtra("resultMessage").equalsIgnoreCase("Transaction Successful!")) {
                            QuavodorApplication.getInstance().getFirebaseEvents().createEvent("ask_ques_payment_success");
                        } else if (data.getStringExtra("resultMessage").equalsIgnoreCase("Transaction Declined!")) {
                            QuavodorApplication.getInstance().getFirebaseEvents().createEvent("ask_ques_payment_failed");
                        } else {
                            QuavodorApplication.getInstance().getFirebaseEvents().createEvent("ask_ques_payment_cancel");
                        }
                    }
                }
                // The screen closes on RESULT_OK whatever the message said; with any other result
                // code the user stays on the preview.
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
        }
    }

}
