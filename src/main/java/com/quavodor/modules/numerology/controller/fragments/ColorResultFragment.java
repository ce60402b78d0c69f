/*
 * Shows a list of colour results passed in through its arguments, plus a button that opens
 * appointment booking. onAttach stores the context. onCreateView then inflates the layout, sets up
 * the RecyclerView in initUi, reads the sub-category type and ColorData list from the arguments
 * and hands both to a ColorResultAdapter. initUi must run before setAdapter because setAdapter
 * uses rvResult.
 */
package com.quavodor.modules.numerology.controller.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.modules.appointment.controller.activities.AppointmentActivity;
import com.quavodor.modules.numerology.controller.adapters.ColorResultAdapter;
import com.quavodor.modules.numerology.model.data.ColorData;

import java.util.ArrayList;

public class ColorResultFragment extends Fragment {
    private TextView book_appointment;
    /**
     * Stored in onAttach, which runs before onCreateView, so it is set by the time initUi and
     * setAdapter use it.
     */
    private Context mContext;
    private int sub_category_type;
    private RecyclerView rvResult;
    private ColorResultAdapter adapter;
    private ArrayList<ColorData> colorDataArrayList;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_layout, null, false);
        initUi(view);
        // Arguments carry SUB_CATEGORY_TYPE, which the adapter uses to pick the row layout, and
        // COLOR_DATA_LIST as a Parcelable ArrayList. Without arguments no adapter is set and the
        // button gets no listener.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sub_category_type = bundle.getInt("SUB_CATEGORY_TYPE");
            colorDataArrayList = bundle.getParcelableArrayList("COLOR_DATA_LIST");
            setAdapter();
            book_appointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap opens the appointment screen only when the host is a BaseActivity;
                    // otherwise it does nothing.
                    if (getActivity() != null && getActivity() instanceof BaseActivity)
                        ((BaseActivity) getActivity()).openActivity(AppointmentActivity.class);
                }
            });
        }
        return view;
    }

    private void initUi(View view) {
        rvResult = view.findViewById(R.id.rvResult);
        book_appointment = view.findViewById(R.id.book_appointment);
        rvResult.setLayoutManager(new LinearLayoutManager(mContext));
        // With nested scrolling off, the list does not take part in nested scrolling with its
        // parent views.
        rvResult.setNestedScrollingEnabled(false);
    }

    private void setAdapter() {
        // Builds a new adapter from the current field values, so the type and list must be read
        // from the arguments before this call.
        adapter = new ColorResultAdapter(mContext, sub_category_type, colorDataArrayList);
        rvResult.setAdapter(adapter);
    }
}
