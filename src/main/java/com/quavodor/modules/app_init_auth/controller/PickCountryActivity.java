/*
 * Lets the user pick a country from a searchable list and returns the matching CountryDetails to
 * the caller as the "selected_country" result extra. Names are copied from Utils.getCountryDetails
 * into a parallel list that backs an ArrayAdapter. The toolbar's search view filters that adapter.
 * A tap maps the chosen name back to its CountryDetails by name rather than by position.
 */
package com.quavodor.modules.app_init_auth.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.app_init_auth.model.data.CountryDetails;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

public class PickCountryActivity extends BaseActivity {
    private List<CountryDetails> countryDetailsList;
    private ListView countriesListView;
    private MaterialSearchView searchView;

    /**
     * Filled in the same order as countryDetailsList, and displayed by the adapter.
     */
    private List<String> countryNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        searchView = findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        countriesListView = findViewById(R.id.countriesListView);
        initCountryNameArray();
        initializeUi();
        setupToolbar();
        Utils.hideKeyboardOnLoadingScreen(this);
    }

    private void initCountryNameArray(){
        countryDetailsList = Utils.getCountryDetails(this);
        for(CountryDetails countryDetails : countryDetailsList){
            countryNames.add(countryDetails.getCountryName());
        }
    }

    private void initializeUi(){
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(PickCountryActivity.this, android.R.layout.simple_list_item_1, countryNames);
        countriesListView.setAdapter(arrayAdapter);
        countriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Filtering changes which item sits at each position, so the selection is matched
                // by name instead of by using position as an index into countryDetailsList.
                String selectedCountry = (String) parent.getItemAtPosition(position);
                for(CountryDetails countryDetails : countryDetailsList){
                    // The loop has no break. If two entries shared a name, setResult would run for
                    // each, and the last match would be the one returned.
                    if(countryDetails.getCountryName().equals(selectedCountry)){
                        Intent data = new Intent();
                        data.putExtra("selected_country", countryDetails);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }
        });

        // Lets the ListView itself apply text filtering. The search view instead filters the
        // adapter directly through applyTextSearch.
        countriesListView.setTextFilterEnabled(true);
    }

    @Override
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.countryListToolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.inflateMenu(R.menu.menu_pick_isd);
        MenuItem searchMenuitem = toolbar.getMenu().findItem(R.id.action_search);
        searchView.setMenuItem(searchMenuitem);
        searchView.setHint("Search by country name");

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting also hides the keyboard and returns true to mark the query as
                // handled. Typing filters on each change and returns false.
                applyTextSearch(query);
                Utils.hideKeyboardOnLeavingScreen(PickCountryActivity.this, searchView.getWindowToken());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                applyTextSearch(newText);
                return false;
            }
        });
    }

    private void applyTextSearch(String query) {
        // ArrayAdapter's filter runs asynchronously and keeps items where the whole text or any
        // space-separated word starts with the query, ignoring case. For example, "uni" keeps
        // "United Kingdom". An empty query restores the full list.
        ArrayAdapter<String> tempAdapter = (ArrayAdapter<String>) countriesListView.getAdapter();
        tempAdapter.getFilter().filter(query);
    }
}
