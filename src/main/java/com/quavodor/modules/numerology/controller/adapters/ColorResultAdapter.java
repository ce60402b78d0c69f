/*
 * Shows one row per day of colour results in a RecyclerView. The row layout comes from a single
 * sub-category type fixed at construction, not from the position. onCreateViewHolder inflates
 * either the cloth layout or the fruit layout for that type, and onBindViewHolder switches on the
 * same type to cast the holder and fill it from the ColorData at that position, so both switches
 * must list the same cases. Cloth rows show a "For <day>" heading and the colour. Fruit rows add
 * fruit and vegetable lists, each shown only when it has entries.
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
import com.quavodor.modules.numerology.model.data.ColorData;
import com.quavodor.modules.dashboard.model.constants.KNOW_MORE_ITEM_TYPE;

import java.util.ArrayList;

public class ColorResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backs getItemCount and every bind; the adapter reads it by position and never changes it.
     */
    ArrayList<ColorData> colorDataArrayList;
    private Context context;
    private int itemCount;
    /**
     * Set once in the constructor, it decides the layout and holder class for every row, so all
     * rows in one adapter share one look.
     */
    private int sub_category_type;

    public ColorResultAdapter(Context context, int sub_category_type, ArrayList<ColorData> colorDataArrayList) {
        this.sub_category_type = sub_category_type;
        this.colorDataArrayList = colorDataArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;

        View view;
        // The layout comes from sub_category_type alone; viewType is ignored, since this adapter
        // does not override getItemViewType.
        switch (sub_category_type) {
            case KNOW_MORE_ITEM_TYPE.YOURSELF_DAYWISE_COLOR_CLOTH:
                view = inflater.inflate(R.layout.m_result_item_layout, parent, false);
                holder = new ClothColorViewHolder(view);
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_DAYWISE_COLOR_FRUIT:
                view = inflater.inflate(R.layout.m_fruit_result_item_layout, parent, false);
                holder = new FruitColorViewHolder(view);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position indexes straight into the list, so binding relies on getItemCount reporting
        // that same list's size.
        ColorData colorData = colorDataArrayList.get(position);
        switch (sub_category_type) {
            case KNOW_MORE_ITEM_TYPE.YOURSELF_DAYWISE_COLOR_CLOTH:
                // The cast holds because onCreateViewHolder built every holder from the same
                // sub_category_type, so each holder here is a ClothColorViewHolder.
                ClothColorViewHolder clothColorViewHolder = (ClothColorViewHolder) holder;
                // Example: a ColorData whose day is Monday gives the heading "For Monday".
                clothColorViewHolder.tv_heading.setText("For " + colorData.getDay());
                clothColorViewHolder.tv_main.setText(colorData.getColour());
                break;

            case KNOW_MORE_ITEM_TYPE.YOURSELF_DAYWISE_COLOR_FRUIT:
                FruitColorViewHolder fruitColorViewHolder = (FruitColorViewHolder) holder;
                fruitColorViewHolder.tv_heading.setText("For " + colorData.getDay());
                fruitColorViewHolder.tv_main.setText(colorData.getColour());

                // The fruit heading and list are made visible only when the list has entries; a
                // null or empty list hides both, as the layout does, also in a reused row.
                if (colorData.getFruitList() != null && colorData.getFruitList().size() > 0) {
                    fruitColorViewHolder.tv_fruit_heading.setVisibility(View.VISIBLE);
                    fruitColorViewHolder.tv_fruit.setVisibility(View.VISIBLE);
                    // Each fruit goes on its own line, so a list of Apple and Mango gives
                    // "Apple\nMango\n", with a newline after the last entry too.
                    StringBuilder fruits = new StringBuilder();
                    for (String fruit : colorData.getFruitList()) {
                        fruits.append(fruit + "\n");
                    }
                    fruitColorViewHolder.tv_fruit.setText(fruits.toString());
                } else {
                    fruitColorViewHolder.tv_fruit_heading.setVisibility(View.GONE);
                    fruitColorViewHolder.tv_fruit.setVisibility(View.GONE);
                }

                // Vegetables follow the same rule as fruits: one item per line when the list has
                // entries, otherwise the list and its heading are hidden, so a reused row never
                // keeps an earlier row's vegetables.
                if (colorData.getVegetableList() != null && colorData.getVegetableList().size() > 0) {
                    fruitColorViewHolder.tv_vegetables_heading.setVisibility(View.VISIBLE);
                    fruitColorViewHolder.tv_vegetables.setVisibility(View.VISIBLE);
                    StringBuilder vegetables = new StringBuilder();
                    for (String vegetable : colorData.getVegetableList()) {
                        vegetables.append(vegetable + "\n");
                    }
                    fruitColorViewHolder.tv_vegetables.setText(vegetables.toString());
                } else {
                    fruitColorViewHolder.tv_vegetables_heading.setVisibility(View.GONE);
                    fruitColorViewHolder.tv_vegetables.setVisibility(View.GONE);
                }
                break;

        }
    }


    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return colorDataArrayList.size();
    }


    /**
     * Caches the cloth layout's text views once per holder, so binding does not look them up again
     * for each row.
     */
    public class ClothColorViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_heading, tv_main, tv_detail;

        public ClothColorViewHolder(View itemView) {
            super(itemView);
            tv_heading = itemView.findViewById(R.id.tv_heading);
            tv_main = itemView.findViewById(R.id.tv_main);
            tv_detail = itemView.findViewById(R.id.tv_detail);
        }
    }

    /**
     * Caches the fruit layout's six text views; the vegetable fields map to the ids
     * tv_vegetable_heading and tv_vegetable.
     */
    public class FruitColorViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_heading, tv_main, tv_fruit_heading, tv_fruit, tv_vegetables_heading, tv_vegetables;


        public FruitColorViewHolder(View itemView) {
            super(itemView);
            tv_heading = itemView.findViewById(R.id.tv_heading);
            tv_main = itemView.findViewById(R.id.tv_main);
            tv_fruit_heading = itemView.findViewById(R.id.tv_fruit_heading);
            tv_fruit = itemView.findViewById(R.id.tv_fruit);
            tv_vegetables_heading = itemView.findViewById(R.id.tv_vegetable_heading);
            tv_vegetables = itemView.findViewById(R.id.tv_vegetable);

        }
    }
}
