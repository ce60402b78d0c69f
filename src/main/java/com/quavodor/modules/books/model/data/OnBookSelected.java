package com.quavodor.modules.books.model.data;

/**
 * Callback fired when a book entry is chosen; it carries the URL of the book's page.
 */
public interface OnBookSelected {
    void onSelected(String bookUrl);
}
