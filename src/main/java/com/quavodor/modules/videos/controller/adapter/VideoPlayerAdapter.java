/*
 * Feeds the RecyclerView shown with a playing video from a list of Videos whose item type picks
 * the row: 2 is a description block with title, counts and three share buttons, and 0 is a
 * related-video row with a thumbnail. getItemViewType reads each item's type, and
 * onCreateViewHolder and onBindViewHolder switch on the same two values. A tap on a related video
 * is reported by position to the OnItemSelected callback given to the constructor, and the caller
 * decides what to do with it. Each share button sends the item's URL as plain text in an
 * ACTION_SEND intent and reports a missing receiver with a toast from the hosting BaseActivity.
 */
package com.quavodor.modules.videos.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.modules.app_init_auth.model.data.ImageLoadResponse;
import com.quavodor.modules.dashboard.model.data.OnItemSelected;
import com.quavodor.modules.videos.model.data.Videos;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ImageLoader imageLoader = QuavodorApplication.getInstance().getImageLoader();
    private ArrayList<Videos> videoDataArrayList;
    private Context mContext;
    /**
     * May be null; taps on video rows are then ignored.
     */
    private final OnItemSelected onItemSelected;

    /**
     * Finds the title, counts and share buttons of video_detail_layout once per inflated row.
     */
    public static class DescriptionViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final TextView views;
        public final TextView likes;
        public ImageView whatsAppShare;
        public ImageView facebookShare;
        public ImageView genericShare;

        public DescriptionViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            views = v.findViewById(R.id.views);
            likes = v.findViewById(R.id.likes);
            whatsAppShare = v.findViewById(R.id.whatsAppShare);
            facebookShare = v.findViewById(R.id.facebookShare);
            genericShare = v.findViewById(R.id.genericShare);
        }
    }

    public static class CategorizedVideoViewHolder extends RecyclerView.ViewHolder {

        public final TextView description;
        public final ImageView thumbnail;
        public final TextView views;
        public final TextView likes;

        public CategorizedVideoViewHolder(View v) {
            super(v);

            description = v.findViewById(R.id.description);
            thumbnail = v.findViewById(R.id.thumbnail);
            views = v.findViewById(R.id.views);
            likes = v.findViewById(R.id.likes);
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View v) {
            super(v);
        }
    }

    /**
     * The list is kept by reference, so addItems also grows the caller's list; the context
     * inflates rows and reads strings, and must be a BaseActivity for the share toasts.
     */
    public VideoPlayerAdapter(Context context, ArrayList<Videos> videoDataArrayList,OnItemSelected itemSelected) {
        mContext=context;
        this.videoDataArrayList = videoDataArrayList;
        onItemSelected=itemSelected;
    }

    @Override
    public int getItemCount() {
        return videoDataArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        // This adapter handles types 0 and 2; type 1 has no case here.
        switch (viewType) {
            case 0: // video item
                v = LayoutInflater.from(mContext).inflate(R.layout.item_cat_video, parent, false);
                viewHolder = new VideoPlayerAdapter.CategorizedVideoViewHolder(v);
                break;
            case 2: // description item
                v = LayoutInflater.from(mContext).inflate(R.layout.video_detail_layout, parent, false);
                viewHolder = new VideoPlayerAdapter.DescriptionViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return videoDataArrayList.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0: // video item
                final CategorizedVideoViewHolder viewHolder =((CategorizedVideoViewHolder)holder);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // Passes the position captured at bind time, not the Videos item, so the
                       // receiver resolves it against the list.
                       if(onItemSelected!=null){
                           onItemSelected.onSelected(position);
                       }
                    }
                });
                // Video rows set the title as plain text, while the description row below parses
                // it as HTML.
                viewHolder.description.setText(videoDataArrayList.get(position).getTitle());
                viewHolder.views.setText(videoDataArrayList.get(position).getViews() + " " + mContext.getString(R.string.views));
                viewHolder.likes.setText(videoDataArrayList.get(position).getLikes() + " " + mContext.getString(R.string.likes));

                // Thumbnails are keyed by URL in the app-wide LRU cache. A hit is shown at once; a
                // miss clears the view, is loaded and then cached. The view is tagged with the
                // URL, so a load that ends after the holder was rebound is not shown.
                final String thumbnail = videoDataArrayList.get(position).getThumbnail();
                viewHolder.thumbnail.setTag(thumbnail);
                if (QuavodorApplication.getInstance().getLruBitmapCache().getBitmap(videoDataArrayList.get(position).getThumbnail()) != null){
                    viewHolder.thumbnail.setImageBitmap(QuavodorApplication.getInstance().getLruBitmapCache().getBitmap(videoDataArrayList.get(position).getThumbnail()));
                } else {
                    // Clearing first keeps a recycled row from showing the previous video's
                    // thumbnail while the new one loads.
                    viewHolder.thumbnail.setImageDrawable(null);
                    QuavodorApplication.getInstance().loadImage(videoDataArrayList.get(position).getThumbnail(), new ImageLoadResponse() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            if (viewHolder.thumbnail != null) {
                                // A tag that no longer matches means the holder now shows another
                                // item, so the bitmap is only cached, which still gives a later
                                // bind of the same URL a cache hit.
                                if (thumbnail.equals(viewHolder.thumbnail.getTag())) {
                                    viewHolder.thumbnail.setImageBitmap(bitmap);
                                }
                                QuavodorApplication.getInstance().getLruBitmapCache().putBitmap(videoDataArrayList.get(position).getThumbnail(), bitmap);
                            }
                        }
                    });
                }
                break;

            case 2: // description item
                final DescriptionViewHolder descriptionViewHolder = (DescriptionViewHolder) holder;
                // The description title goes through Html.fromHtml, so markup and entities in it
                // render as styled text.
                descriptionViewHolder.title.setText(Html.fromHtml(videoDataArrayList.get(position).getTitle()));
                descriptionViewHolder.views.setText(videoDataArrayList.get(position).getViews() + " " + mContext.getString(R.string.views));
                descriptionViewHolder.likes.setText(videoDataArrayList.get(position).getLikes() + " " + mContext.getString(R.string.likes));

                // The three share buttons are rebound on every bind, so each always shares the URL
                // of the item at this position.
                descriptionViewHolder.genericShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No package and no chooser are set, so any installed app that accepts
                        // text/plain can receive the URL; the toast appears only when none can.
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, videoDataArrayList.get(position).getUrl());
                        try{
                            mContext.startActivity(shareIntent);
                        }catch (android.content.ActivityNotFoundException ex) {
                            ((BaseActivity)mContext).showShortToast(mContext.getString(R.string.no_app_installed));
                        }
                    }
                });

                descriptionViewHolder.whatsAppShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        // setPackage limits delivery to that one app; if it is not installed,
                        // startActivity throws ActivityNotFoundException and the catch shows the
                        // matching not-installed message.
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, videoDataArrayList.get(position).getUrl());
                        try{
                            mContext.startActivity(shareIntent);
                        }catch (android.content.ActivityNotFoundException ex) {
                            ((BaseActivity)mContext).showShortToast(mContext.getString(R.string.wa_not_installed));
                        }
                    }
                });

                descriptionViewHolder.facebookShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same pattern as the previous button, aimed at the package named
                        // below with its own not-installed message.
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setPackage("com.facebook.katana");
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, videoDataArrayList.get(position).getUrl());
                        try{
                        mContext.startActivity(shareIntent);
                    }catch (android.content.ActivityNotFoundException ex) {
                        ((BaseActivity)mContext).showShortToast(mContext.getString(R.string.fb_not_installed));
                    }
                    }
                });
                break;
        }
    }

    /**
     * Appends to the shared list and refreshes every row with notifyDataSetChanged, since no
     * changed range is reported.
     */
    public void addItems(List<Videos> videos) {
        videoDataArrayList.addAll(videos);
        notifyDataSetChanged();
    }
}
