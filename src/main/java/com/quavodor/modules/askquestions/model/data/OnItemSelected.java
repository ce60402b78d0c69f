/*
 * Callback carrying the adapter position of a tapped question row.
 */
package com.quavodor.modules.askquestions.model.data;

public interface OnItemSelected {
    void onSelected(int position);
}
