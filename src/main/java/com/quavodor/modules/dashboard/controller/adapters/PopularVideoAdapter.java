package com.quavodor.modules.dashboard.controller.adapters;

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

/**
 * Adapter for the nested popular-videos grid. Clicks cast mContext to DashboardActivity, so it
 * must be created with that activity.
 */
public class PopularVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context  mContext;
    private ArrayList<Videos> videoDataArrayList;

    public PopularVideoAdapter(Context context, ArrayList<Videos> videoDataArrayList) {
        this.mContext = context;
        this.videoDataArrayList = videoDataArrayList;
    }

    @Override
    public int getItemCount(){
        return videoDataArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(mContext).inflate(R.layout.m_video_layout, parent, false);
        return new PopularVideosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PopularVideosViewHolder viewHolder = (PopularVideosViewHolder) holder;
        // The click reads the video at the position given to this bind call and passes its
        // category id and id to the player.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DashboardActivity)mContext).showVideoPlayerActivity(videoDataArrayList.get(position).getCategoryId(),videoDataArrayList.get(position).getId());
            }
        });

        // The title is parsed as HTML, so tags and entities in it render as formatted text rather
        // than raw markup.
        viewHolder.description.setText(Html.fromHtml(videoDataArrayList.get(position).getTitle()));

        // The thumbnail URL is the cache key. On a hit the cached bitmap is shown directly. On a
        // miss the view is cleared, the image is loaded and then stored under the same key. The
        // view is tagged with the URL, so a load that ends after the holder was rebound to
        // another video is not shown.
        final String thumbnail = videoDataArrayList.get(position).getThumbnail();
        viewHolder.thumbnail.setTag(thumbnail);
        if(QuavodorApplication.getInstance().getLruBitmapCache().getBitmap(videoDataArrayList.get(position).getThumbnail())==null) {
            viewHolder.thumbnail.setImageDrawable(null);
            QuavodorApplication.getInstance().loadImage(videoDataArrayList.get(position).getThumbnail(), new ImageLoadResponse() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    // The loaded bitmap is shown, if the view still shows this video, and cached
                    // only when the holder has a thumbnail view.
                    if(viewHolder.thumbnail!=null) {
                        if (thumbnail.equals(viewHolder.thumbnail.getTag())) {
                            viewHolder.thumbnail.setImageBitmap(bitmap);
                        }
                        QuavodorApplication.getInstance().getLruBitmapCache().putBitmap(videoDataArrayList.get(position).getThumbnail(), bitmap);
                    }
                }
            });
        } else {
            viewHolder.thumbnail.setImageBitmap(QuavodorApplication.getInstance().getLruBitmapCache().getBitmap(videoDataArrayList.get(position).getThumbnail()));
        }

    }

    public static class PopularVideosViewHolder extends RecyclerView.ViewHolder {
        public final TextView description;
        public final ImageView thumbnail;

        public PopularVideosViewHolder(View v){
            super(v);
            description = v.findViewById(R.id.description);
            thumbnail = v.findViewById(R.id.thumbnail);
        }
    }
}
