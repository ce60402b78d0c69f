package com.quavodor.modules.books.model.data;

/**
 * Banner row at the top of the book list.
 */
public class BookBanner implements BooksItem {
    private int priority;

    @Override
    public int getItemType() {
        return BookItemType.ITEM_BANNER;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
