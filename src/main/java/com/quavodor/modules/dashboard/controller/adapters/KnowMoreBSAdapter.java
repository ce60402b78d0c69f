/*
 * RecyclerView adapter that builds one know_more_bs_item cell per entry of a string array, pairing
 * each name with the drawable at the same index of a TypedArray. The category string is fixed at
 * construction and passed back with every tap, together with the tapped name and the position read
 * at tap time. The name array alone decides the item count; the icon array may be shorter or
 * absent.
 */
package com.quavodor.modules.dashboard.controller.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.modules.dashboard.model.data.KnowMoreBSItemListener;

/**
 * Grid of the sub-categories of one know-more category: each cell shows a name and the icon at
 * the same index. A tap reports the category, the tapped name and its position.
 */
public class KnowMoreBSAdapter extends RecyclerView.Adapter<KnowMoreBSAdapter.SubCategoryViewHolder> {

    private Context mContext;
    private String category;
    private String[] names;
    /**
     * Read on every bind, so it must not be recycled while the grid can still show cells.
     */
    private TypedArray icons;
    private KnowMoreBSItemListener listener;

    public KnowMoreBSAdapter(Context context, String category, String[] names, TypedArray icons, KnowMoreBSItemListener listener) {
        this.mContext = context;
        this.category = category;
        this.names = names;
        this.icons = icons;
        this.listener = listener;
    }

    /**
     * Unknown categories leave the name array null, which gives an empty grid.
     */
    @Override
    public int getItemCount() {
        return names == null ? 0 : names.length;
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubCategoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.know_more_bs_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SubCategoryViewHolder holder, int position) {
        holder.tvName.setText(names[position]);
        // Guards against a missing or shorter icon array. For example, with 6 names and 4 icons,
        // positions 4 and 5 get no setImageDrawable call.
        if (icons != null && position < icons.length()) {
            holder.ivIcon.setImageDrawable(icons.getDrawable(position));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at tap time because the bind-time position may be stale. Taps
                // at NO_POSITION, or with no listener, are ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    // The name is looked up again from the array at tap time, so it matches the
                    // cell's current position.
                    listener.onItemClick(category, names[adapterPosition], adapterPosition);
                }
            }
        });
    }

    public static class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivIcon;
        private final TextView tvName;

        public SubCategoryViewHolder(View v) {
            super(v);
            // Both views are found once per holder, so later binds do not search the view tree
            // again.
            ivIcon = v.findViewById(R.id.ivIcon);
            tvName = v.findViewById(R.id.tvName);
        }
    }
}
