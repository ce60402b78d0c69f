/*
 * Robolectric tests that drive the app through AppHost and check the books list and a book's
 * purchase page. The first test signs in, opens the books tab and waits until five rows are laid
 * out. It then checks the visible texts, waits for the last row's picture, taps the fourth card
 * and reads the URL the purchase WebView loaded. The second test opens the purchase screen with an
 * empty address, then feeds raw JSON replies to BookParser and checks how it reads a refusal, a
 * list and a reply without data.
 */
package com.quavodor.modules.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.AppHost;
import com.quavodor.R;
import com.quavodor.application.model.data.AppData;
import com.quavodor.modules.books.controller.BooksPurchaseWebViewActivity;
import com.quavodor.modules.books.model.data.BookData;
import com.quavodor.modules.books.model.parser.BookParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The books tab and a book's purchase page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class BooksTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own host and its own signed-in session.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Runs after every test, including one whose assertions failed.
        host.stop();
    }

    @Test
    public void theBooksTabListsTheBooksAndOpensOnesPage() throws Exception {
        Activity home = host.signIn();
        home.findViewById(R.id.menu_books).performClick();
        // waitFor polls the lambda until it returns something non-null and hands that value back.
        // Here it gets the list once exactly five children are laid out; the tall screen from
        // @Config gives room for all of them.
        RecyclerView books = host.waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.booksRecyclerView);
            return list != null && list.getChildCount() == 5 ? list : null;
        });
        List<String> texts = AppHost.visibleTexts(home);
        // indexOfSubList finds these texts side by side, in this order, anywhere among the visible
        // texts. The full list goes in the message so a failure shows what was on screen.
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList("Books by", "Books",
                "Numbers of Your Life", "A guide to the core numbers of your birth date and name.",
                "Names and Numbers", "How the letters of a name shape its number, with worked examples.",
                "Lucky Years", "Reading the personal years ahead and planning by them.")) >= 0);
        // The picture counts as arrived only once a decoded bitmap is set on the fifth row's
        // image.
        host.waitFor(() -> ((ImageView) books.getChildAt(4).findViewById(R.id.ivBook)).getDrawable() instanceof BitmapDrawable);

        books.getChildAt(3).findViewById(R.id.cvBook).performClick();
        // top() is the foremost activity, and it is returned only once the purchase screen has
        // come up.
        Activity page = host.waitFor(() -> host.top() instanceof BooksPurchaseWebViewActivity ? host.top() : null);
        // Robolectric's WebView shadow records the last URL passed to it, so the address can be
        // checked without loading a page.
        assertEquals(host.server.baseUrl() + "/books/shop/2",
                shadowOf((WebView) page.findViewById(R.id.wevView)).getLastLoadedUrl());
    }

    @Test
    public void aBookWithoutAddressAndTheRepliesOfTheList() throws Exception {
        // the page closes at once with its message
        assertNull(host.start(new Intent(RuntimeEnvironment.getApplication(), BooksPurchaseWebViewActivity.class)
                .putExtra("webUrl", "")));
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());

        BookParser parser = new BookParser();
        // A statusCode of "0" marks the reply as refused, and the parser reports its "message" as
        // the error.
        AppData failed = parser.parseApiResponse("", "{\"message\":\"Server busy\",\"responseStatus\":"
                + "{\"statusCode\":\"0\"},\"responseData\":null}", "GET_ALL_BOOKS");
        assertFalse(failed.isSucceeded());
        assertEquals("Server busy", failed.getErrorMessage());
        assertNull(failed.getData());
        @SuppressWarnings("unchecked")
        ArrayList<BookData> books = (ArrayList<BookData>) parser.parseApiResponse("", "{\"message\":\"success\","
                + "\"responseData\":[{\"title\":\"T\",\"desc\":\"D\",\"image\":\"I\",\"url\":\"U\"},{}]}", "GET_ALL_BOOKS").getData();
        // Joining the four getters checks the mapping in one line: title→title, desc→description,
        // image→thumbnail, url→bookUrl.
        assertEquals("T D I U", books.get(0).getTitle() + " " + books.get(0).getDescription() + " "
                + books.get(0).getThumbnail() + " " + books.get(0).getBookUrl());
        // The empty object still becomes an entry in the list, with its fields left null.
        assertNull(books.get(1).getBookUrl());
        // A success reply with no responseData gives null data, not an empty list.
        assertNull(parser.parseApiResponse("", "{\"message\":\"success\"}", "GET_ALL_BOOKS").getData());
    }
}
