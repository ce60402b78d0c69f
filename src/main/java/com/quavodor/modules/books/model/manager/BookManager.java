/*
 * Builds the all-books URL by joining CommonConstants.MN_DOMAIN_NAME with
 * BookConstants.GET_ALL_BOOKS and hands it, with the caller's tag, to the inherited getData.
 */
package com.quavodor.modules.books.model.manager;

import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.manager.Manager;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.modules.books.model.data.constants.BookConstants;

public class BookManager extends Manager {
    public BookManager(ApiParser apiParserInstance, OnAPIResponseListener onApiResponseListener) {
        super(apiParserInstance, onApiResponseListener);
    }

    public BookManager() {
    }

    public void getBooks(String tag) {
        // BookParser parses only the tag GET_ALL_BOOKS; any other tag makes it return null.
        String getAllBooksUrl = CommonConstants.MN_DOMAIN_NAME + BookConstants.GET_ALL_BOOKS;
        getData(getAllBooksUrl,null, tag);
    }


}
