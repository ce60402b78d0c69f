package com.quavodor.modules.askquestions.model.data;

/**
 * One input variable of a question. type is 1 for single-line text, 2 for multi-line text and 3
 * for a date; count is the number of input slots. addFields marks the last variable of a group
 * that may be repeated on request.
 */
public class Variables {
    private String id;
    private int groupId;
    private String title;
    private int type;
    private int count;
    private boolean mandatory;
    private boolean addFields;

    public void setId(String id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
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

    public boolean isAddFields() {
        return addFields;
    }

    public void setAddFields(boolean addFields) {
        this.addFields = addFields;
    }
}
