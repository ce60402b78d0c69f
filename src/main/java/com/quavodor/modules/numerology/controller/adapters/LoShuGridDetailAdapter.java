/*
 * Renders a mixed list of Lo Shu grid detail entries, each LoShuGridItem carrying its own item
 * type. Type 0 is a missing-number row, 1 an effects label and 2 effects text, each with its own
 * layout. getItemViewType reads the type from the item, RecyclerView passes it to
 * onCreateViewHolder to pick the layout and holder, and onBindViewHolder reads it again to cast
 * the holder and set its one text view to the item's data. All three switches must use the same
 * type numbers.
 */
package com.quavodor.modules.numerology.controller.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.modules.numerology.model.data.LoShuGridItem;

import java.util.ArrayList;

public class LoShuGridDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds every row in display order; it backs the count, the view types and every bind.
     */
    private ArrayList<LoShuGridItem> loShuGridItems;
    private Context context;

    public LoShuGridDetailAdapter(Context context, ArrayList<LoShuGridItem> loShuGridItems) {
        this.loShuGridItems = loShuGridItems;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // viewType is the item's own type from getItemViewType; each of 0, 1 and 2 has a layout
        // and holder here.
        switch (viewType) {
            case 0:
                // Inflates with the constructor's context and attachToRoot false, since
                // RecyclerView attaches the row view itself.
                view = LayoutInflater.from(context).inflate(R.layout.missing_text, parent, false);
                holder = new MissingNumberViewHolder(view);
                break;

            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.effects_txt, parent, false);
                holder = new EffectsViewHolder(view);
                break;

            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.effects_data, parent, false);
                holder = new EffectsDataViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reading the type again from the item keeps the cast below matched to the holder
        // onCreateViewHolder made for that type. Example: an item of type 2 is inflated from
        // effects_data and bound as an EffectsDataViewHolder.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                MissingNumberViewHolder missingNumberViewHolder = (MissingNumberViewHolder) holder;
                missingNumberViewHolder.number.setText(loShuGridItems.get(position).getData());
                break;

            case 1:
                EffectsViewHolder effectsViewHolder = (EffectsViewHolder) holder;
                effectsViewHolder.effectLabel.setText(loShuGridItems.get(position).getData());
                break;

            case 2:
                EffectsDataViewHolder effectsDataViewHolder = (EffectsDataViewHolder) holder;
                effectsDataViewHolder.effectData.setText(loShuGridItems.get(position).getData());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return loShuGridItems.size();
    }

    /**
     * The type comes straight from each item, so RecyclerView reuses a holder only for rows of
     * that same type.
     */
    @Override
    public int getItemViewType(int position) {
        return loShuGridItems.get(position).getItemType();
    }


    /**
     * Static holders keep no reference to the adapter; each caches the single TextView its row
     * fills.
     */
    public static class MissingNumberViewHolder extends RecyclerView.ViewHolder {
        TextView number;

        public MissingNumberViewHolder(View v) {
            super(v);
            number = v.findViewById(R.id.number);
        }
    }

    public static class EffectsViewHolder extends RecyclerView.ViewHolder {
        private TextView effectLabel;

        public EffectsViewHolder(View v) {
            super(v);
            effectLabel = v.findViewById(R.id.effects);
        }
    }

    public static class EffectsDataViewHolder extends RecyclerView.ViewHolder {
        TextView effectData;

        public EffectsDataViewHolder(View v) {
            super(v);
            effectData = v.findViewById(R.id.effectData);
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView image;
        private RelativeLayout itemll;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            image = itemView.findViewById(R.id.ivIcon);
            itemll = itemView.findViewById(R.id.itemll);
            itemll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });
        }
    }
}
