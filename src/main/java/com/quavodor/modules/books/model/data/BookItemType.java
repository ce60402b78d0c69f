/*
 * View-type codes for book list rows: banner, heading and book.
 */
package com.quavodor.modules.books.model.data;

public interface BookItemType {
    int ITEM_BANNER = 0;
    int ITEM_BOOK_HEADING = 1;
    int ITEM_BOOK = 2;
}
