/*
 * Shows books in a list laid out by a six-column grid. When its view is created it builds an empty
 * list, attaches a BooksAdapter holding that list with a banner row, and requests all books
 * through BookManager with the GET_ALL_BOOKS tag. The reply arrives in onAPIResponse, which adds a
 * heading and the returned books, re-sorting the list and notifying the adapter after each change.
 * Selecting a book opens BooksPurchaseWebViewActivity on that book's URL for a result. The
 * progress bar is shown when the request starts and hidden by each of the three response
 * callbacks.
 */
package com.quavodor.modules.books.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.modules.books.model.data.BookBanner;
import com.quavodor.modules.books.model.data.BookData;
import com.quavodor.modules.books.model.data.BookItemType;
import com.quavodor.modules.books.model.data.BooksHeading;
import com.quavodor.modules.books.model.data.BooksItem;
import com.quavodor.modules.books.model.data.OnBookSelected;
import com.quavodor.modules.books.model.manager.BookManager;
import com.quavodor.modules.books.model.manager.SortByItemPriority;
import com.quavodor.modules.books.model.parser.BookParser;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

public class BooksFragment extends Fragment implements OnAPIResponseListener, OnBookSelected {

    private RecyclerView booksRecyclerView;
    private BooksAdapter booksAdapter;
    private ArrayList<BooksItem> booksItemArrayList;
    private ProgressBar bookProgress;

    public static BooksFragment newInstance() {
        return new BooksFragment();
    }

    private int SPAN_COUNT = 6;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.books_fragment,null,false);
        // The list is created before init because the adapter keeps a reference to this exact list
        // and every later add goes into it.
        booksItemArrayList = new ArrayList<>();
        booksRecyclerView = view.findViewById(R.id.booksRecyclerView);
        bookProgress = view.findViewById(R.id.bookProgress);
        booksRecyclerView.setLayoutManager(initializeLayoutManager());

        // init must run before getAllBooks so that the adapter and banner exist before any
        // response tries to add books.
        init();
        getAllBooks();

        return view;
    }

    private void init() {
        booksAdapter = new BooksAdapter(getActivity(),booksItemArrayList,BooksFragment.this);
        booksRecyclerView.setAdapter(booksAdapter);
        addBanner();
    }

    private void addBanner() {
        BookBanner bookBanner = new BookBanner();
        // Every add sets a priority (banner 1, heading 2, books 3), re-sorts the whole list with
        // SortByItemPriority and calls notifyDataSetChanged, so positions can change with each
        // add.
        bookBanner.setPriority(1);
        booksItemArrayList.add(bookBanner);
        Collections.sort(booksItemArrayList, new SortByItemPriority());
        booksAdapter.notifyDataSetChanged();
    }

    private void addBookHeading() {
        BooksHeading booksHeading = new BooksHeading();
        booksHeading.setTitle("Books");
        booksHeading.setPriority(2);
        booksItemArrayList.add(booksHeading);
        Collections.sort(booksItemArrayList, new SortByItemPriority());
        booksAdapter.notifyDataSetChanged();
    }

    private void addBooks(ArrayList<BookData> bookDataArrayList) {
        // The heading is added even when the returned list is empty, so a succeeded empty response
        // shows the banner and a "Books" heading with no book rows.
        addBookHeading();
        for(BookData bookData : bookDataArrayList) {
            bookData.setPriority(3);
            booksItemArrayList.add(bookData);
        }
        Collections.sort(booksItemArrayList, new SortByItemPriority());
        booksAdapter.notifyDataSetChanged();
    }

    private void getAllBooks() {
        showProgressBar();
        String REQUEST_TAG = "GET_ALL_BOOKS";
        new BookManager(new BookParser(),this).getBooks(REQUEST_TAG);
    }

    /**
     * Books are added only while the fragment is attached and the AppData has succeeded. A null or
     * failed AppData goes to the host's handleCommonErrors when the host is a BaseActivity, and is
     * dropped when no activity is attached.
     */
    @Override
    public void onAPIResponse(AppData appdata, String REQUEST_TAG) {
        hideProgressBar();
        if(getActivity() != null && appdata!=null&&appdata.isSucceeded()) {
            switch (REQUEST_TAG) {
                case "GET_ALL_BOOKS":
                   // The cast assumes BookParser returns an ArrayList of BookData for this tag.
                   addBooks((ArrayList<BookData>)appdata.getData());
            }
        } else if(getActivity()!= null&&getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).handleCommonErrors(appdata);
        }
    }

    /**
     * Server errors and parsing failures only hide the spinner; no message is shown and the list
     * stays as it was.
     */
    @Override
    public void onInternalServerError(String errorResponseString, String REQUEST_TAG) {
        hideProgressBar();
    }

    @Override
    public void onAPIParsingException(JSONException je, String REQUEST_TAG) {
        hideProgressBar();
    }

    private void showProgressBar() {
        bookProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        // Responses can arrive after the fragment is detached, so the view is touched only while
        // an activity is attached and the bar was found.
        if(getActivity()!=null&& bookProgress!=null) {
            bookProgress.setVisibility(View.GONE);
        }
    }

    private final int REQ_CODE_PAYMENT = 1;

    /**
     * Nothing happens when the host is not a BaseActivity. The URL travels under the "webUrl"
     * extra, the result returns to onActivityResult with REQ_CODE_PAYMENT, and a slide transition
     * is applied after the launch.
     */
    private void startPaymentProcess(String url) {
        if (getActivity() instanceof BaseActivity) {
            Intent paymentIntent = new Intent(getActivity(), BooksPurchaseWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("webUrl", url);
            paymentIntent.putExtras(bundle);
            startActivityForResult(paymentIntent, REQ_CODE_PAYMENT);
            getActivity().overridePendingTransition(R.anim.activity_mn_slide_in_right, R.anim.activity_mn_slide_out_left);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_PAYMENT:
                if (getActivity() instanceof BaseActivity) {
                }
                break;
            default:
                break;
        }
    }

    // Item types: 0 = banner, 1 = heading, 2 = book; every row spans the full width
    private GridLayoutManager initializeLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (getItemType(position)) {
                    case BookItemType.ITEM_BANNER:
                        return SPAN_COUNT / 1;
                    case BookItemType.ITEM_BOOK_HEADING:
                        return SPAN_COUNT / 1;
                    case BookItemType.ITEM_BOOK:
                        return SPAN_COUNT / 1;
                    default:
                        return SPAN_COUNT / 1;
                }
            }
        });
        return gridLayoutManager;
    }

    /**
     * Any exception, such as a position outside the list, is printed and yields -1, which the span
     * lookup's default case still maps to all six columns. For example, position 5 in a three-item
     * list gives -1 and a span of 6.
     */
    private int getItemType(int position) {
        try {
            return booksItemArrayList.get(position).getItemType();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * BooksAdapter calls this when a book card is tapped, and the book's URL is passed straight to
     * the purchase flow.
     */
    @Override
    public void onSelected(String bookUrl) {
        startPaymentProcess(bookUrl);
    }
}
