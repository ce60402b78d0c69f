/*
 * Book list entry that exposes its row type and its sorting priority.
 */
package com.quavodor.modules.books.model.data;

public interface BooksItem {
    int getItemType();

    int getPriority();
}
