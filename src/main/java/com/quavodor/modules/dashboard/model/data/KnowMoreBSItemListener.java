package com.quavodor.modules.dashboard.model.data;

/**
 * Receives the tapped item's title, its data text and its integer id.
 */
public interface KnowMoreBSItemListener {
    void onItemClick(String title, String data, int itemId);
}
