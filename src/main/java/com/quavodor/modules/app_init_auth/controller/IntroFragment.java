package com.quavodor.modules.app_init_auth.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavodor.R;

/**
 * One intro page of the app intro pager. The page's title and description are picked from the
 * intro_titles / intro_descriptions arrays by the position given to newInstance.
 */
public class IntroFragment extends Fragment {

    private static final String ARG_POSITION = "position";

    public static IntroFragment newInstance(int position) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        int position = getArguments() != null ? getArguments().getInt(ARG_POSITION, 0) : 0;
        String[] titles = getResources().getStringArray(R.array.intro_titles);
        String[] descriptions = getResources().getStringArray(R.array.intro_descriptions);
        // Positions beyond the arrays show the last page's texts.
        TextView tvIntroTitle = view.findViewById(R.id.tvIntroTitle);
        TextView tvIntroDescription = view.findViewById(R.id.tvIntroDescription);
        tvIntroTitle.setText(titles[Math.min(position, titles.length - 1)]);
        tvIntroDescription.setText(descriptions[Math.min(position, descriptions.length - 1)]);
        return view;
    }
}
