package com.quavodor.modules.askquestions.model.data;

/**
 * Callback that reports an added item's amount and quantity.
 */
public interface AddItemListener {
    void onAdded(int amount, int qty);
}
