package com.quavodor.modules.books.model.data;

/**
 * Callback fired when a book entry is chosen; it carries a subject string.
 */
public interface OnBookSelected {
    void onSelected(String subject);
}
