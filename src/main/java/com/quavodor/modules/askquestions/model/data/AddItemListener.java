package com.quavodor.modules.askquestions.model.data;

/**
 * Callback that asks for another set of a group's fields below the row at position.
 */
public interface AddItemListener {
    void onAdded(int groupId, int position);
}
