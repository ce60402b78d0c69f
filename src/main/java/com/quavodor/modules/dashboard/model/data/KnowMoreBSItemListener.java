package com.quavodor.modules.dashboard.model.data;

/**
 * Receives the tapped item's category, its sub-category name and its position.
 */
public interface KnowMoreBSItemListener {
    void onItemClick(String category, String subCategory, int position);
}
