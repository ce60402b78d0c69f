package com.quavodor.modules.dashboard.model.data;

/**
 * Reports the position of the selected row.
 */
public interface OnItemSelected {
    public void onSelected(int position);
}
