/*
 * Shows a mixed list of preview items in a RecyclerView and writes what the user enters back into
 * the same item objects. The item kinds are question text, groups of input fields (text, text area
 * or date), a personal-details card and a comment box. Each item's getQuestionPreviewItemType
 * picks the layout and holder in onCreateViewHolder, and picks the item class that
 * onBindViewHolder casts to. Field values live in each PreviewQuestionFields value list, indexed
 * by slot, while the details card keeps its date, time and place in adapter fields that callers
 * read through the getters. Both date dialogs share the picker state in globalYyyy, globalMm and
 * globalDd and the myCalendar instance, so the last confirmed date seeds the next dialog.
 */
package com.quavodor.modules.askquestions.controller.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.askquestions.model.constants.QUESTION_PREVIEW_ITEM_TYPE;
import com.quavodor.modules.askquestions.model.data.AddItemListener;
import com.quavodor.modules.askquestions.model.data.PreviewComment;
import com.quavodor.modules.askquestions.model.data.PreviewQuestionFields;
import com.quavodor.modules.askquestions.model.data.PreviewQuestionText;
import com.quavodor.modules.askquestions.model.data.QuestionPreviewItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as the DatePicker change listener for every dialog that showDateDialog opens, copying each
 * change into the global year, month and day fields until OK is tapped.
 */
public class QuestionsPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DatePicker.OnDateChangedListener {

    private Activity mContext;
    private ArrayList<QuestionPreviewItem> questions;
    /**
     * Holds the last date confirmed in either dialog, and every dialog opens at its year, month
     * and day. Before any confirmation it holds the time of construction, so the first dialog
     * opens at today's date.
     */
    final Calendar myCalendar = Calendar.getInstance();
    private AddItemListener addItemListener;
    /**
     * The picker's current selection between onDateChanged calls and the OK tap. The month is
     * zero-based, as Calendar and DatePicker use it.
     */
    private int globalYyyy, globalMm, globalDd;
    /**
     * When true, binding gives empty mandatory fields a required hint. It is set only through
     * setReqFields.
     */
    private boolean enableReqFields;
    /**
     * Date, time and place of the details card as last bound or edited, returned by the getters.
     * finalDate stays null until the details row is first bound.
     */
    private String finalDate;
    private String finalTime;
    private String place;
    /**
     * The date last formatted by the details date dialog. It is also what that dialog method
     * returns.
     */
    String date;


    /**
     * The list is kept by reference, so edits written through the watchers show in the caller's
     * list and in getOutputData.
     */
    public QuestionsPreviewAdapter(Activity context, ArrayList<QuestionPreviewItem> questions, AddItemListener addItemListener) {
        this.mContext = context;
        this.questions = questions;
        this.addItemListener = addItemListener;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout and holder per item type. onBindViewHolder relies on this pairing when it
        // casts the holder.
        switch (viewType) {
            case QUESTION_PREVIEW_ITEM_TYPE.QUESTION:
                return new QuestionsPreviewAdapter.QuestionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.preview_question_des_layout, parent, false));

            case QUESTION_PREVIEW_ITEM_TYPE.FIELDS:
                return new QuestionsPreviewAdapter.FieldsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ask_question_fields_layout, parent, false));

            case QUESTION_PREVIEW_ITEM_TYPE.DETAILS:
                return new DetailsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ask_question_details_layout, parent, false));

            case QUESTION_PREVIEW_ITEM_TYPE.COMMENT:
                return new CommentsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ask_question_comment_layout, parent, false));

            default:
                return null;

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts the item to the class that matches its type constant, so an item whose
        // class does not match its type throws ClassCastException here.
        switch (getItemViewType(position)){
            case QUESTION_PREVIEW_ITEM_TYPE.QUESTION:
                QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
                PreviewQuestionText previewQuestionText = (PreviewQuestionText) questions.get(position);
                questionViewHolder.question.setText(previewQuestionText.getText());
                break;
            case QUESTION_PREVIEW_ITEM_TYPE.FIELDS:
                FieldsViewHolder fieldsViewHolder = (FieldsViewHolder) holder;
                final PreviewQuestionFields previewQuestionFields = (PreviewQuestionFields) questions.get(position);
                fieldsViewHolder.title.setText(previewQuestionFields.getTitle());
                // Type 1 builds single-line text fields, type 2 multi-line areas and type 3 date
                // rows. Any other type only clears the container, though the add button below may
                // still be appended.
                if(previewQuestionFields.getType()==1) {
                    addTextFields(fieldsViewHolder.container, previewQuestionFields);
                } else if(previewQuestionFields.getType()==2) {
                    addTextAreas(fieldsViewHolder.container, previewQuestionFields);
                } else if(previewQuestionFields.getType()==3) {
                    addDateFields(fieldsViewHolder.container, previewQuestionFields);
                } else {
                    fieldsViewHolder.container.removeAllViews();
                }
                // Runs after the field helpers, which clear the container first, so the add button
                // is rebuilt on each bind and always sits after the field rows.
                if(previewQuestionFields.isAddFields()) {
                    final View addFields = LayoutInflater.from(mContext).inflate(R.layout.child_add_field, null);
                    addFields.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Detached on the first click, so one tap reports onAdded only once
                            // for this binding. The row's current position is reported, as rows
                            // added above it since the bind have moved it down.
                            addFields.setOnClickListener(null);
                            if(addItemListener!=null) {
                                addItemListener.onAdded(previewQuestionFields.getGroupId(), fieldsViewHolder.getBindingAdapterPosition());
                            }
                        }
                    });
                    fieldsViewHolder.container.addView(addFields);
                }
                break;
            case QUESTION_PREVIEW_ITEM_TYPE.DETAILS:
                  // Read from the application singleton on every bind. An empty profile value
                  // leaves the view's current text unchanged.
                  ProfileData profileData=  QuavodorApplication.getInstance().getProfileData();
                final DetailsViewHolder detailsViewHolder = (DetailsViewHolder) holder;
                if(!TextUtils.isEmpty(profileData.getFullName()))
                    detailsViewHolder.tv_name.setText(profileData.getFullName());
                if(!TextUtils.isEmpty(profileData.getMobileNumber()))
                    detailsViewHolder.tv_phone.setText(profileData.getMobileNumber());
                if(!TextUtils.isEmpty(profileData.getEmailId()))
                    detailsViewHolder.tv_email.setText(profileData.getEmailId());
                // finalDate is assigned at the end of every details bind, so it is null only on
                // the first one. From then on the adapter fields, not the profile, fill the date,
                // time and place.
                if (finalDate != null) {
                    // Bound again (scrolled back, required hints shown): keep what was entered.
                    detailsViewHolder.tv_dob.setText(finalDate);
                    detailsViewHolder.tv_time.setText(finalTime);
                    detailsViewHolder.tv_place.setText(place);
                } else {
                    if(!TextUtils.isEmpty(profileData.getDateOfBirth())) {
                        // Stored year-first; shown and read back day-first, as the date dialog writes it.
                        String[] ymd = profileData.getDateOfBirth().split("-");
                        // Splits the year-first string on '-' and prints the three parts in
                        // reverse order, giving the dd-MM-yyyy form that the dialog produces.
                        detailsViewHolder.tv_dob.setText(ymd[2] + "-" + ymd[1] + "-" + ymd[0]);
                    }
                    if(!TextUtils.isEmpty(profileData.getTimeOfBirth()))
                        detailsViewHolder.tv_time.setText(profileData.getTimeOfBirth());
                    if(!TextUtils.isEmpty(profileData.getPlaceOfBirth()))
                        detailsViewHolder.tv_place.setText(profileData.getPlaceOfBirth());
                }
                // A new watcher is added on every bind and earlier ones stay attached. Each one
                // makes the same assignment to place, so the latest text always ends up there.
                detailsViewHolder.tv_place.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        place = s.toString();
                    }
                });
                // The dialog opens at myCalendar, which holds the last date confirmed in any
                // dialog, not at the date shown in tv_dob.
                detailsViewHolder.tv_dob.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDateDialog(mContext, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE), detailsViewHolder);
                    }
                });
                detailsViewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker starts at the current clock time, in 24-hour mode because the
                        // last argument is true.
                        Calendar currentTime = Calendar.getInstance();
                        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
                        int minute = currentTime.get(Calendar.MINUTE);
                        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                // Hour and minute are joined without zero padding, so hour 9 and
                                // minute 5 give the text 9:5, and finalTime is read back from the
                                // view.
                                detailsViewHolder.tv_time.setText(selectedHour + ":" + selectedMinute);
                                finalTime = detailsViewHolder.tv_time.getText().toString();
                            }
                        }, hour, minute, true);
                        timePickerDialog.setTitle("Select Time");
                        timePickerDialog.show();
                    }
                });
                // Captures what the card now shows, so the getters return the profile values even
                // if the user never edits them. On a rebind these lines write back the values that
                // were just set.
                finalDate = detailsViewHolder.tv_dob.getText().toString();
                finalTime = detailsViewHolder.tv_time.getText().toString();
                place = detailsViewHolder.tv_place.getText().toString();
                break;
            case QUESTION_PREVIEW_ITEM_TYPE.COMMENT:
                CommentsViewHolder commentsViewHolder = (CommentsViewHolder) holder;
                PreviewComment previewComment = (PreviewComment) questions.get(position);
                // The holder's watcher from an earlier bind is removed, so only this item's watcher writes.
                commentsViewHolder.comment.removeTextChangedListener(commentsViewHolder.watcher);
                // The text is set before the new watcher is attached, so restoring saved text does
                // not trigger a write back into the item.
                if(previewComment.getText()!=null) {
                    commentsViewHolder.comment.setText(previewComment.getText());
                }
                // The watcher is stored in the holder so that the next bind can detach it.
                commentsViewHolder.comment.addTextChangedListener(commentsViewHolder.watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    // Writes each keystroke back into the bound PreviewComment, which onAdded
                    // may move to another position.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        previewComment.setText(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                break;
        }
    }

    /**
     * Rebuilds the container with one EditText per slot, and a count of 0 still gives a single
     * field backed by slot 0. A non-null value list needs at least that many entries, since get(i)
     * is called. The list must exist before typing, because the watcher calls set on it directly.
     */
    private void addTextFields(LinearLayout container, final PreviewQuestionFields previewQuestionFields) {
        container.removeAllViews();
        if(previewQuestionFields.getCount()!=0) {
            View fieldRow;
            for(int i=0; i < previewQuestionFields.getCount(); i++) {
                fieldRow = LayoutInflater.from(mContext).inflate(R.layout.child_text_field, null);
                EditText editText = fieldRow.findViewById(R.id.textField);
                // Saved non-empty text wins. The required hint appears only when the slot is empty
                // and the field is mandatory and enableReqFields is true.
                if(previewQuestionFields.getValue()!=null && !previewQuestionFields.getValue().get(i).isEmpty()) {
                    editText.setText(previewQuestionFields.getValue().get(i));
                } else if(previewQuestionFields.isMandatory() && enableReqFields) {
                    editText.setHint(mContext.getString(R.string.required_field));
                }
                // Copies the loop index so each watcher writes to its own slot. The third row, for
                // example, writes value index 2.
                final int finalI = i;
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        previewQuestionFields.getValue().set(finalI, s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // Rows are inflated without a parent and added in slot order, so the container's
                // child order matches the value indexes.
                container.addView(fieldRow);
            }
        } else {
            View fieldRow = LayoutInflater.from(mContext).inflate(R.layout.child_text_field, null);
            EditText editText = fieldRow.findViewById(R.id.textField);
            if(previewQuestionFields.getValue()!=null && !previewQuestionFields.getValue().get(0).isEmpty()) {
                editText.setText(previewQuestionFields.getValue().get(0));
            } else if(previewQuestionFields.isMandatory() && enableReqFields) {
                editText.setHint(mContext.getString(R.string.required_field));
            }
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    previewQuestionFields.getValue().set(0, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            container.addView(fieldRow);
        }
    }

    /**
     * Same slot rules and write-back as addTextFields, but with the multi-line child_text_area
     * layout, whose EditText also has the id textField.
     */
    private void addTextAreas(LinearLayout container, final PreviewQuestionFields previewQuestionFields) {
        container.removeAllViews();
        if(previewQuestionFields.getCount()!=0) {
            View fieldRow;
            for(int i=0; i < previewQuestionFields.getCount(); i++) {
                fieldRow = LayoutInflater.from(mContext).inflate(R.layout.child_text_area, null);
                EditText editArea = fieldRow.findViewById(R.id.textField);
                if(previewQuestionFields.getValue()!=null && !previewQuestionFields.getValue().get(i).isEmpty()) {
                    editArea.setText(previewQuestionFields.getValue().get(i));
                } else if(previewQuestionFields.isMandatory() && enableReqFields) {
                    editArea.setHint(mContext.getString(R.string.required_field));
                }
                final int finalI = i;
                editArea.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        previewQuestionFields.getValue().set(finalI, s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                container.addView(fieldRow);
            }
        } else {
            View fieldRow = LayoutInflater.from(mContext).inflate(R.layout.child_text_area, null);
            EditText editArea = fieldRow.findViewById(R.id.textField);
            if(previewQuestionFields.getValue()!=null && !previewQuestionFields.getValue().get(0).isEmpty()) {
                editArea.setText(previewQuestionFields.getValue().get(0));
            } else if(previewQuestionFields.isMandatory() && enableReqFields) {
                editArea.setHint(mContext.getString(R.string.required_field));
            }
            editArea.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    previewQuestionFields.getValue().set(0, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            container.addView(fieldRow);
        }
    }

    /**
     * Date rows are plain TextViews with no typing. A slot's value changes only when a date is
     * confirmed in the dialog, and it is stored in dd-MM-yyyy form.
     */
    private void addDateFields(LinearLayout container, final PreviewQuestionFields previewQuestionFields) {
        container.removeAllViews();
        if(previewQuestionFields.getCount()!=0) {
            View fieldRow;
            for(int i=0; i < previewQuestionFields.getCount(); i++) {
                fieldRow = LayoutInflater.from(mContext).inflate(R.layout.child_date, null);
                final TextView text = fieldRow.findViewById(R.id.date);
                if(previewQuestionFields.getValue()!=null && !previewQuestionFields.getValue().get(i).isEmpty()) {
                    text.setText(previewQuestionFields.getValue().get(i));
                } else  if(previewQuestionFields.isMandatory() && enableReqFields) {
                    text.setHint(mContext.getString(R.string.required_field));
                }
                final int finalI = i;
                fieldRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Casts the context to BaseActivity, so a tap throws ClassCastException
                        // unless the constructor was given a BaseActivity.
                        showDateDialog((BaseActivity)mContext, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE), new DateSelectionCallBack() {
                            @Override
                            public void onDateSelected(String date) {
                                text.setText(date);
                                // Writes the confirmed date into the same slot index this row read
                                // its initial text from.
                                previewQuestionFields.getValue().set(finalI, date);
                            }
                        });
                    }
                });
                container.addView(fieldRow);
            }
        } else {
            View fieldRow = LayoutInflater.from(mContext).inflate(R.layout.child_date, null);
            final TextView text = fieldRow.findViewById(R.id.date);
            if(previewQuestionFields.getValue()!=null && !previewQuestionFields.getValue().get(0).isEmpty()) {
                text.setText(previewQuestionFields.getValue().get(0));
            } else if(previewQuestionFields.isMandatory() && enableReqFields) {
                text.setHint(mContext.getString(R.string.required_field));
            }
            fieldRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The single-row case always shows and stores slot 0.
                    showDateDialog((BaseActivity)mContext, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE), new DateSelectionCallBack() {
                        @Override
                        public void onDateSelected(String date) {
                            text.setText(date);
                            previewQuestionFields.getValue().set(0, date);
                        }
                    });
                }
            });
            container.addView(fieldRow);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type constant drives both holder creation and binding.
        return questions.get(position).getQuestionPreviewItemType();
    }

    /**
     * Swaps in a new list reference and redraws every row.
     */
    public void add(ArrayList<QuestionPreviewItem> askQuestionItems) {
        this.questions = askQuestionItems;
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new list but redraws only the row at position. Every other row must match the
     * old list, or what is on screen drifts from the data.
     */
    public void replace(ArrayList<QuestionPreviewItem> askQuestionItems, int position) {
        this.questions = askQuestionItems;
        notifyItemChanged(position);
    }

    /**
     * The new list must already hold the inserted item at position, with later items shifted down
     * by one, since only that single insertion is announced.
     */
    public void insert(ArrayList<QuestionPreviewItem> askQuestionItems, int position) {
        this.questions = askQuestionItems;
        notifyItemInserted(position);
    }

    /**
     * The same list instance the watchers write into, so it includes every value typed or picked.
     */
    public ArrayList<QuestionPreviewItem> getOutputData() {
        return questions;
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView question;

        public QuestionViewHolder(View v) {
            super(v);
            question = v.findViewById(R.id.desc);
        }
    }

    public static class FieldsViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public LinearLayout container;

        public FieldsViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            container = v.findViewById(R.id.container);
        }
    }

    public static class DetailsViewHolder extends RecyclerView.ViewHolder {
        public TextView details,tv_name,tv_phone,tv_email,tv_dob,tv_time;
        EditText tv_place;
        public DetailsViewHolder(View v) {
            super(v);
            details = v.findViewById(R.id.details);
            tv_name=v.findViewById(R.id.tv_name);
            tv_phone=v.findViewById(R.id.tv_phone);
            tv_email=v.findViewById(R.id.tv_email);
            tv_dob=v.findViewById(R.id.tv_dob);
            tv_time=v.findViewById(R.id.tv_time);
            tv_place=v.findViewById(R.id.tv_place);

        }
    }

    public static class CommentsViewHolder extends RecyclerView.ViewHolder {
        public EditText comment;
        /**
         * The watcher currently attached to comment by this holder's last bind, kept so the next
         * bind can remove it.
         */
        TextWatcher watcher;

        public CommentsViewHolder(View v) {
            super(v);
            comment = v.findViewById(R.id.comment);
        }
    }

    /**
     * Receives the confirmed date already formatted as dd-MM-yyyy.
     */
    private interface DateSelectionCallBack {

        void onDateSelected(String date);

    }

    /**
     * The dialog is not cancelable, so back and outside taps do nothing and it closes only through
     * OK. On OK the tracked year, month and day go into myCalendar and are formatted. A month
     * index of 0 prints as 01, because the pattern's MM is one-based.
     */
    public void showDateDialog(Activity activity, int yyyy,int mm,int dd, final DateSelectionCallBack dateSelectionCallBack) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_select_date);
        final DatePicker dp = dialog.findViewById(R.id.datePicker1);
        globalYyyy = yyyy;
        globalMm = mm;
        globalDd = dd;
        // The listener only reports changes made after init, so the globals are seeded first. That
        // way an OK tap with no change still returns the starting date.
        dp.init(yyyy, mm, dd, this);
        TextView actionOk = dialog.findViewById(R.id.actionOk);
        actionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCalendar.set(Calendar.YEAR, globalYyyy);
                myCalendar.set(Calendar.MONTH, globalMm);
                myCalendar.set(Calendar.DATE, globalDd);
                // Locale.US keeps the digits ASCII whatever the device locale is.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                if(dateSelectionCallBack!=null) {
                    dateSelectionCallBack.onDateSelected(sdf.format(myCalendar.getTime()));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shared by both dialog methods. Each call overwrites the values of whichever picker last
     * reported a change.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        globalYyyy = year;
        globalMm = monthOfYear;
        globalDd = dayOfMonth;
    }

    /**
     * Rebinds every row so required hints appear or disappear. Only empty mandatory fields are
     * affected.
     */
    public void setReqFields(boolean enableReqFields) {
        this.enableReqFields = enableReqFields;
        notifyDataSetChanged();
    }


    /**
     * Same dialog and picker flow as the callback version, but OK writes the date straight into
     * the holder's tv_dob, finalDate and the date field.
     */
    public String showDateDialog(Activity activity, int yyyy,int mm,int dd, final DetailsViewHolder detailsViewHolder) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_select_date);
        final DatePicker dp = dialog.findViewById(R.id.datePicker1);
        globalYyyy = yyyy;
        globalMm = mm;
        globalDd = dd;
        dp.init(yyyy, mm, dd, this);
        TextView actionOk = dialog.findViewById(R.id.actionOk);
        actionOk.setOnClickListener(view -> {
                myCalendar.set(Calendar.YEAR, globalYyyy);
                myCalendar.set(Calendar.MONTH, globalMm);
                myCalendar.set(Calendar.DATE, globalDd);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                date=sdf.format(myCalendar.getTime());
                detailsViewHolder.tv_dob.setText(date);
                finalDate =date;
                dialog.dismiss();

        });

        dialog.show();
        return date;
    }

    /**
     * Null until the details row has been bound, and after that the last date bound or picked.
     */
    public String getDateFinal(){
        return finalDate;
    }

    /**
     * Null until the details row has been bound. After that it is the text shown in tv_time or the
     * last picked time.
     */
    public String getTimeFinal(){
        return finalTime;
    }

    /**
     * Null until the details row has been bound. After that its watcher updates it on every edit.
     */
    public String getPlace(){
        return place;
    }
}
