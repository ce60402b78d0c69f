package com.quavodor.modules.dashboard.model.data;

/**
 * Reports a selection as a single int value.
 */
public interface OnItemSelected {
    public void onSelected(int item);
}
