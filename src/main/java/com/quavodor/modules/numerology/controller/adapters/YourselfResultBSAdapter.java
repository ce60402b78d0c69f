/*
 * Feeds a RecyclerView with plain text rows. onCreateViewHolder inflates the effects_data layout
 * with the given context, each holder looks up its effectData TextView once, and onBindViewHolder
 * puts the string at the row's position into that view.
 */
package com.quavodor.modules.numerology.controller.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;

import java.util.ArrayList;

/**
 * Lists the characteristics strings of the "about yourself" bottom sheet, one text row each. A
 * null list shows no rows.
 */
public class YourselfResultBSAdapter extends RecyclerView.Adapter<YourselfResultBSAdapter.CharacteristicViewHolder> {
    private Context context;
    private int sub_category_type;
    private ArrayList<String> characteristicsList;

    public YourselfResultBSAdapter(Context context, int sub_category_type, ArrayList<String> characteristicsList) {
        this.context = context;
        this.sub_category_type = sub_category_type;
        this.characteristicsList = characteristicsList;
    }

    @NonNull
    @Override
    public CharacteristicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.effects_data, parent, false);
        return new CharacteristicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CharacteristicViewHolder holder, int position) {
        // Runs only for positions below getItemCount, so the list is non-null here and position
        // ranges from 0 to size minus one.
        holder.characteristic.setText(characteristicsList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called with it.
        return characteristicsList == null ? 0 : characteristicsList.size();
    }

    public static class CharacteristicViewHolder extends RecyclerView.ViewHolder {
        TextView characteristic;

        public CharacteristicViewHolder(View v) {
            super(v);
            // The lookup runs once per inflated row, and every later bind of a recycled row reuses
            // this view.
            characteristic = v.findViewById(R.id.effectData);
        }
    }
}
