/*
 * Orders book items by ascending priority: compare(3, 1) returns 2, so priority 1 sorts first.
 */
package com.quavodor.modules.books.model.manager;

import com.quavodor.modules.books.model.data.BooksItem;

import java.util.Comparator;

public class SortByItemPriority implements Comparator<BooksItem> {
    @Override
    public int compare(BooksItem first, BooksItem second) {
        return first.getPriority() - second.getPriority();
    }
}
