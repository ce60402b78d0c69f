/*
 * Holds a heading title and priority for the book list and reports BookItemType.ITEM_BOOK_HEADING,
 * so list code can give it its own layout.
 */
package com.quavodor.modules.books.model.data;

/**
 * Heading row of the book list.
 */
public class BooksHeading implements BooksItem {
    private String title;
    /**
     * Reads 0 until setPriority is called.
     */
    private int priority;

    @Override
    public int getItemType() {
        return BookItemType.ITEM_BOOK_HEADING;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
