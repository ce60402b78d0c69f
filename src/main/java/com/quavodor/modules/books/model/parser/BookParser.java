/*
 * Turns the all-books JSON response into an AppData holding a list of BookData. parseApiResponse
 * picks the parser by tag, and parseAllBooks lets Utils.checkForFailure judge the response before
 * it walks responseData.
 */
package com.quavodor.modules.books.model.parser;

import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.books.model.data.BookData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookParser implements ApiParser {
    @Override
    public AppData parseApiResponse(String downloadedUrl, String response, String tag) throws JSONException {
        // Switching on a null tag throws NullPointerException, and any tag other than
        // GET_ALL_BOOKS returns null.
        switch (tag) {
            case "GET_ALL_BOOKS":
                return parseAllBooks(response);
            default://do nothing
        }

        return null;
    }

    private AppData parseAllBooks(String response) throws JSONException {
        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(response);
        // The AppData from checkForFailure replaces the fresh one, so its isSucceeded decides
        // whether books are read. Malformed JSON has already thrown on the line above.
        appData = Utils.checkForFailure(response);
        if (appData.isSucceeded()) {
            if (jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
                if (jsonObject.has("responseData")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("responseData");
                    BookData bookData;
                    ArrayList<BookData> bookDataList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        bookData = new BookData();
                        // Each element must be a JSON object or the cast throws. A missing key
                        // leaves that BookData field unset, yet the entry is still added.
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        if (object.has("title")) {
                            bookData.setTitle(object.getString("title"));
                        }

                        if (object.has("desc")) {
                            bookData.setDescription(object.getString("desc"));
                        }

                        if (object.has("image")) {
                            bookData.setThumbnail(object.getString("image"));
                        }

                        if (object.has("url")) {
                            bookData.setBookUrl(object.getString("url"));
                        }

                        bookDataList.add(bookData);
                    }

                    // Data is set only when message equals "success" and responseData exists; an
                    // empty array yields an empty list.
                    appData.setData(bookDataList);
                }
            }
        }

        return appData;
    }

}
