package com.quavodor.modules.numerology.model.data;

/**
 * One row of the missing or repeated number detail list. itemType 0 is the number, 1 a section
 * label and 2 a text entry.
 */
public class LoShuGridItem {
    private int itemType;
    private String data;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
