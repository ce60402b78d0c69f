/*
 * Shows a mixed list of banner, heading and book rows in a RecyclerView, choosing each row's
 * layout and binding from the item's own getItemType value. The list passed in is held by
 * reference, so its owner changes it in place and calls notifyDataSetChanged instead of handing
 * over new data. A tap on a book card reports that book's URL to the OnBookSelected listener.
 */
package com.quavodor.modules.books.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.modules.books.model.data.BookData;
import com.quavodor.modules.books.model.data.BookItemType;
import com.quavodor.modules.books.model.data.BooksHeading;
import com.quavodor.modules.books.model.data.BooksItem;
import com.quavodor.modules.books.model.data.OnBookSelected;

import java.util.ArrayList;

public class BooksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Each item's class must match its type: an ITEM_BOOK entry must be a BookData and an
     * ITEM_BOOK_HEADING entry a BooksHeading, or the casts in onBindViewHolder throw
     * ClassCastException.
     */
    private ArrayList<BooksItem> arrayList;
    private OnBookSelected onBookSelected;

    public BooksAdapter(Context mContext,ArrayList<BooksItem> arrayList,OnBookSelected onBookSelected) {
        this.mContext =mContext;
        this.arrayList =arrayList;
        this.onBookSelected = onBookSelected;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // View types: 0 = banner, 1 = heading, 2 = book
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Stays null when the type matches none of the three cases, so every item's getItemType
        // must be one of the BookItemType constants handled here.
        RecyclerView.ViewHolder viewHolder = null;
        switch (type) {
            case BookItemType.ITEM_BANNER:
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_banner, viewGroup, false);
                viewHolder = new BannerViewHolder(view);
                break;
            case BookItemType.ITEM_BOOK:
                View bookView = LayoutInflater.from(mContext).inflate(R.layout.item_books_layout, viewGroup, false);
                viewHolder = new BookViewHolder(bookView);
                break;
            case BookItemType.ITEM_BOOK_HEADING:
                View headingView = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_heading, viewGroup, false);
                viewHolder = new HeadingViewHolder(headingView);
                break;
        }
        return viewHolder;
    }


    /**
     * The view type is fetched again for the position, and the holder is cast to the class that
     * onCreateViewHolder made for that same type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case BookItemType.ITEM_BANNER:
                BannerViewHolder bannerViewHolder =(BannerViewHolder)viewHolder;
                // The banner reuses the appointment banner layout and only sets a fixed label in
                // its quote view; the banner item's own data is not read.
                bannerViewHolder.heading.setText("Books by");
                break;
            case BookItemType.ITEM_BOOK:
                BookData bookData = (BookData) arrayList.get(position);
                setBookData((BookViewHolder) viewHolder,bookData);
                break;
            case BookItemType.ITEM_BOOK_HEADING:
                BooksHeading booksHeading =(BooksHeading)arrayList.get(position);
                HeadingViewHolder headingViewHolder = (HeadingViewHolder)viewHolder;
                headingViewHolder.title.setText(booksHeading.getTitle());
        }
    }

    private void setBookData(BookViewHolder bookViewHolder, final BookData bookData) {
        bookViewHolder.title.setText(bookData.getTitle());
        bookViewHolder.description.setText(bookData.getDescription());
        // The thumbnail loads from the book's URL through the ImageLoader shared by
        // QuavodorApplication.
        bookViewHolder.thumbnail.setImageUrl(bookData.getThumbnail(), QuavodorApplication.getInstance().getImageLoader());
        // A new listener is set on every bind, so a recycled card reports the book now bound to it
        // rather than the one it showed before.
        bookViewHolder.cvBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBookSelected.onSelected(bookData.getBookUrl());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each item supplies its own type, and that value drives both onCreateViewHolder and
        // onBindViewHolder.
        return arrayList.get(position).getItemType();
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView description;
        NetworkImageView thumbnail;
        CardView cvBook;
        public BookViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tvTitle);
            description = v.findViewById(R.id.tvDesc);
            thumbnail = v.findViewById(R.id.ivBook);
            cvBook = v.findViewById(R.id.cvBook);
        }
    }

    public static class HeadingViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        public HeadingViewHolder(View v) {
            super(v);
            // The heading reuses the appointment heading layout, whose title view has the id
            // myAppointments.
            title = v.findViewById(R.id.myAppointments);
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        TextView heading;
        public BannerViewHolder(View v) {
            super(v);
            // Banner text goes into the tvQuote view of the reused appointment banner layout.
            heading = v.findViewById(R.id.tvQuote);
        }
    }
}
