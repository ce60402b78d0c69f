/*
 * Feeds a RecyclerView from a list of Videos that mixes two kinds of rows, chosen per item by its
 * own item type: 0 inflates a video row with title, view and like counts and a thumbnail, and 1
 * inflates a banner picked by the item's id. getItemViewType feeds both onCreateViewHolder and
 * onBindViewHolder, so the type stored in each Videos decides which layout is inflated and how it
 * is filled. Thumbnails go through the application's LRU bitmap cache and image loader. Tapping a
 * video row hands its category id and video id to the hosting DashboardActivity.
 */
package com.quavodor.modules.videos.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.modules.app_init_auth.model.data.ImageLoadResponse;
import com.quavodor.modules.dashboard.controller.activities.DashboardActivity;
import com.quavodor.modules.videos.model.data.Videos;

import java.util.ArrayList;
import java.util.List;

public class CategorizedVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The caller's own list, not a copy: addItems appends to it, so the caller's list grows with
     * the adapter's.
     */
    private ArrayList<Videos> videoDataArrayList;

    /**
     * Finds the four views of item_cat_video once per inflated row, so each bind only sets values.
     */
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

    /**
     * The context inflates rows and reads strings, and the video-row click casts it to
     * DashboardActivity, so it must be one whenever video rows are shown.
     */
    public CategorizedVideoAdapter(Context context, ArrayList<Videos> videoDataArrayList) {
        mContext = context;
        this.videoDataArrayList = videoDataArrayList;
    }

    @Override
    public int getItemCount() {
        return videoDataArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        // viewType is the item's own type from getItemViewType; each value in the list must be one
        // of the two cases here, 0 or 1.
        switch (viewType) {
            case 0: // video item
                // attachToRoot is false because RecyclerView attaches the row itself; the parent
                // is passed only to supply layout params.
                v = LayoutInflater.from(mContext).inflate(R.layout.item_cat_video, parent, false);
                viewHolder = new CategorizedVideoAdapter.CategorizedVideoViewHolder(v);
                break;
            case 1: // banner item
                v = LayoutInflater.from(mContext).inflate(R.layout.banner_view, parent, false);
                viewHolder = new CategorizedVideoAdapter.BannerViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The adapter computes no type of its own, so the data source decides where banners appear
        // in the list.
        return videoDataArrayList.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast in each case assumes this type matches the one the holder was created for.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0: // video item
                final CategorizedVideoViewHolder viewHolder =((CategorizedVideoViewHolder)holder);
                // The listener is replaced on every bind, so a recycled row never keeps the
                // previous item's target; the click reads the category and video id at the
                // position captured here.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DashboardActivity) mContext).showVideoPlayerActivity(videoDataArrayList.get(position).getCategoryId(), videoDataArrayList.get(position).getId());
                    }
                });
                // Titles are parsed as HTML, so markup and entities in them render as styled text
                // rather than raw tags.
                viewHolder.description.setText(Html.fromHtml(videoDataArrayList.get(position).getTitle()));
                // The count is followed by a space and the localized word, so 1200 views with a
                // string of "views" shows "1200 views".
                viewHolder.views.setText(videoDataArrayList.get(position).getViews() + " " + mContext.getString(R.string.views));
                viewHolder.likes.setText(videoDataArrayList.get(position).getLikes() + " " + mContext.getString(R.string.likes));

                // Thumbnails are keyed by URL in the app-wide LRU cache. A hit is shown at once; a
                // miss clears the view and is loaded and cached when it arrives. The view is
                // tagged with the URL, so a load that ends after the holder was rebound is not
                // shown.
                final String thumbnail = videoDataArrayList.get(position).getThumbnail();
                viewHolder.thumbnail.setTag(thumbnail);
                if (QuavodorApplication.getInstance().getLruBitmapCache().getBitmap(videoDataArrayList.get(position).getThumbnail()) != null) {
                    viewHolder.thumbnail.setImageBitmap( QuavodorApplication.getInstance().getLruBitmapCache().getBitmap(videoDataArrayList.get(position).getThumbnail()));
                } else {
                    // Clearing first keeps a recycled row from showing the previous video's
                    // thumbnail while the new one loads.
                    viewHolder.thumbnail.setImageDrawable(null);
                    QuavodorApplication.getInstance().loadImage(videoDataArrayList.get(position).getThumbnail(), new ImageLoadResponse() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            // The bitmap goes into the cache after it has been set on the view,
                            // if the view still shows this video.
                            if (viewHolder.thumbnail != null) {
                                if (thumbnail.equals(viewHolder.thumbnail.getTag())) {
                                    viewHolder.thumbnail.setImageBitmap(bitmap);
                                }
                                QuavodorApplication.getInstance().getLruBitmapCache().putBitmap(videoDataArrayList.get(position).getThumbnail(), bitmap);
                            }
                        }
                    });
                }
                break;

            case 1: // banner item
                BannerViewHolder bnrViewHolder = ((BannerViewHolder) holder);
                // The id is compared as a string with "1" to "4", each choosing a fixed drawable
                // and quote string; getId must not be null for a banner item.
                if (videoDataArrayList.get(position).getId().equals("1")){
                    bnrViewHolder.bnr_image.setImageResource(R.drawable.banner_mot);
                    bnrViewHolder.tvQuote.setText(mContext.getString(R.string.quot_numero));
                }else if (videoDataArrayList.get(position).getId().equals("2")){
                    bnrViewHolder.bnr_image.setImageResource(R.drawable.bnr_vastu);
                    bnrViewHolder.tvQuote.setText(mContext.getString(R.string.quot_vastu));
                }else if (videoDataArrayList.get(position).getId().equals("3")){
                    bnrViewHolder.bnr_image.setImageResource(R.drawable.banner);
                    bnrViewHolder.tvQuote.setText(mContext.getString(R.string.thought));
                }else if (videoDataArrayList.get(position).getId().equals("4")){
                    bnrViewHolder.bnr_image.setImageResource(R.drawable.bnr_gem);
                    bnrViewHolder.tvQuote.setText(mContext.getString(R.string.quot_gem));
                }else {
                    bnrViewHolder.bnr_image.setImageResource(R.drawable.banner);
                }
                break;
        }
    }

    /**
     * Appends to the shared list and refreshes every row with notifyDataSetChanged, since no
     * changed range is reported; an empty list still triggers the full refresh.
     */
    public void addItems(List<Videos> videos) {
        videoDataArrayList.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Holds the image and quote views of banner_view, filled by the type 1 case of
     * onBindViewHolder.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuote;
        ImageView bnr_image;

        public BannerViewHolder(View v) {
            super(v);
            bnr_image = v.findViewById(R.id.bnr_image);
            tvQuote = v.findViewById(R.id.tvQuote);
        }
    }

}
