/*
 * Shows countries with a checkbox each and keeps one selection across list swaps. updateData
 * replaces the rows and, when the selected code is absent from the new list, clears the selection
 * and reports null to the listener. Tapping a row stores that row as selected, reports it and
 * redraws every row so that only it stays checked.
 */
package com.quavodor.modules.country;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.modules.app_init_auth.model.data.CountryDetails;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryItemViewHolder> {
    private OnCountrySelectionChanged listener;

    List<CountryDetails> list = new ArrayList<>();
    CountryDetails selectedCountry;

    public CountryAdapter(OnCountrySelectionChanged listener) {
        this.listener = listener;
    }

    public void updateData(List<CountryDetails> list) {
        this.list = list;

        boolean selectedCCExist = false;
        if (selectedCountry != null) {
            for (int i = 0; i <list.size(); i++) {
                // Codes compare case-insensitively. With India selected, typing "ind" keeps the
                // selection, while a search that shows no rows clears it and reports null. With
                // nothing selected, every update reports null again.
                if (list.get(i).getCountryCode().equalsIgnoreCase(selectedCountry.getCountryCode())) {
                    selectedCCExist = true;
                    break;
                }
            }
        }

        if (!selectedCCExist) {
            selectedCountry = null;
            listener.onCountrySelectionChanged(selectedCountry);
        }
        notifyDataSetChanged();
    }

    @Override
    public CountryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_country_list, parent, false);
        return new CountryItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryItemViewHolder holder, int position) {
        CountryDetails countryDetails = list.get(position);
        holder.countryTitle.setText(countryDetails.getCountryName());
        // The checked state uses object identity, which works because the selector's filtered
        // lists reuse the same CountryDetails objects.
        holder.selectedCountryChk.setChecked(selectedCountry == countryDetails);

        holder.itemView.setOnClickListener(v -> {
            selectedCountry = countryDetails;
            listener.onCountrySelectionChanged(countryDetails);
            holder.selectedCountryChk.setChecked(true);
            // The full refresh unchecks the previously chosen row, since only the new selection
            // matches in onBindViewHolder.
            notifyDataSetChanged();
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class CountryItemViewHolder extends RecyclerView.ViewHolder {
        TextView countryTitle;
        CheckBox selectedCountryChk;

        public CountryItemViewHolder(View itemView) {
            super(itemView);
            countryTitle = itemView.findViewById(R.id.countryTitle);
            selectedCountryChk = itemView.findViewById(R.id.selectedCountryChk);
        }
    }

    public interface OnCountrySelectionChanged {
        void onCountrySelectionChanged(CountryDetails countryDetails);
    }
}
