/*
 * Keeps a book's title, description, cover link and purchase link as strings, plus an int
 * priority. It reports BookItemType.ITEM_BOOK so it can share one list with the banner and heading
 * rows.
 */
package com.quavodor.modules.books.model.data;

/**
 * One book: title, description, cover image URL and the URL of its purchase page.
 */
public class BookData implements BooksItem {
    private String title;
    private String description;
    /**
     * Holds a URL, not image data; loading the image is left to whoever displays the row.
     */
    private String thumbnail;
    private String bookUrl;
    /**
     * Reads 0 until setPriority is called, the same default as an unset banner or heading.
     */
    private int priority;

    @Override
    public int getItemType() {
        return BookItemType.ITEM_BOOK;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }
}
