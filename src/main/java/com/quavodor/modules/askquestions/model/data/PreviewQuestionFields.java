/*
 * Mutable row model for one question variable in the review list. It carries the variable's title,
 * input type, slot count, mandatory flag, group id and repeat flag, together with the values the
 * user has entered. It reports QUESTION_PREVIEW_ITEM_TYPE.FIELDS so the list can choose this row's
 * layout.
 */
package com.quavodor.modules.askquestions.model.data;

import com.quavodor.modules.askquestions.model.constants.QUESTION_PREVIEW_ITEM_TYPE;

import java.util.ArrayList;

/**
 * Editable variable row of the review list. value holds one entry per input slot and receives
 * what the user types.
 */
public class PreviewQuestionFields implements QuestionPreviewItem {
    private String title;
    private int type;
    /**
     * Nothing here ties this count to the size of value; code that fills value has to keep the two
     * in step.
     */
    private int count;
    private boolean mandatory;
    /**
     * Null until setValue is called. The list is kept by reference, so edits to the caller's list
     * show up here.
     */
    private ArrayList<String> value;
    private int groupId;
    private boolean addFields;

    @Override
    public int getQuestionPreviewItemType() {
        return QUESTION_PREVIEW_ITEM_TYPE.FIELDS;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public ArrayList<String> getValue() {
        return value;
    }

    public void setValue(ArrayList<String> value) {
        this.value = value;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isAddFields() {
        return addFields;
    }

    public void setAddFields(boolean addFields) {
        this.addFields = addFields;
    }
}
