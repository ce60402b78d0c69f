/*
 * Endpoint path for fetching all books, appended to the domain constant.
 */
package com.quavodor.modules.books.model.data.constants;

public class BookConstants {
    public static final String GET_ALL_BOOKS = "/numerology/books/all";
}
