/*
 * Bottom-sheet dialog that shows a psychic number and a list of characteristics. newInstance packs
 * the sub-category type, number and list into the arguments. setupDialog inflates the layout into
 * the dialog, configures the RecyclerView, schedules the peek height for after the first layout,
 * then reads the arguments and attaches YourselfResultBSAdapter. onStart darkens the window behind
 * the sheet.
 */
package com.quavodor.modules.numerology.controller.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quavodor.R;
import com.quavodor.modules.numerology.controller.adapters.YourselfResultBSAdapter;

import java.util.ArrayList;

public class YourselfResultBSFragment extends BottomSheetDialogFragment {


    private View root;
    private YourselfResultBSAdapter bottomSheetAdapter;
    private Context context;
    private RecyclerView recyclerView;
    private BottomSheetBehavior mBottomSheetBehavior;
    private TextView tvTitle, tv_psychic_no;
    private int sub_category_type;
    private String psychicNo;
    private ArrayList<String> characteristicsList;


    /**
     * Values go through the arguments bundle, so they survive when the framework recreates the
     * fragment.
     */
    public static YourselfResultBSFragment newInstance(int sub_category_type, String psychicNo, ArrayList<String> characteristicsList) {
        YourselfResultBSFragment myFragment = new YourselfResultBSFragment();

        Bundle args = new Bundle();
        args.putInt("SUB_CATEGORY_TYPE", sub_category_type);
        args.putString("PSYCHIC_NO", psychicNo);
        args.putStringArrayList("CHARACTERISTICS_LIST", characteristicsList);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * The stored context is used later for the layout manager and adapter in setupDialog.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is dereferenced without a check, so this relies on the dialog already
        // existing when the fragment starts.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // An 80% dim applies only together with FLAG_DIM_BEHIND, which is set next.
            windowParams.dimAmount = 0.80f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        root = View.inflate(getContext(), R.layout.m_result_bs_item_layout, null);
        dialog.setContentView(root);

        recyclerView = root.findViewById(R.id.recyclerView);
        View fakeShadow = root.findViewById(R.id.fakeShadow);
        tvTitle = root.findViewById(R.id.tvTitle);
        tv_psychic_no = root.findViewById(R.id.tv_psychic_no);

        // The fake shadow view stays visible only below API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fakeShadow.setVisibility(View.GONE);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Must follow setContentView, because it reads the root's parent, which the dialog
        // supplies.
        setBottomSheetHeight();

        Bundle bundle = getArguments();
        if (bundle != null) {
            sub_category_type = bundle.getInt("SUB_CATEGORY_TYPE");
            psychicNo = bundle.getString("PSYCHIC_NO");
            characteristicsList = bundle.getStringArrayList("CHARACTERISTICS_LIST");
            tv_psychic_no.setText(psychicNo);
            setAdapter();
        }
    }

    private void setBottomSheetHeight() {
        // get the parent of the root view
        View parent = ((View) root.getParent());
        // get the LayoutParams of the parent
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                parent.getLayoutParams();
        // get the Behavior of the parent
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // set the behavior to the BottomSheetBehavior if it already exists
        if ((behavior != null) && (behavior instanceof BottomSheetBehavior)) {
            // The listener removes itself, so the peek height is computed once, from the first
            // measured height.
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Integer division runs before multiplication. For example, 900 px gives 300
                    // then 600, and 100 px gives 33 then 66.
                    int height = root.getMeasuredHeight();
                    // peek at two thirds of the measured height
                    mBottomSheetBehavior.setPeekHeight(height / 3 * 2);
                }
            });
        }
    }


    /**
     * Collapses the sheet through its behaviour when one was found, then dismisses the dialog.
     */
    private void hideBottomSheet() {
        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }


    /**
     * The list comes from the arguments and is null when that key was missing.
     */
    private void setAdapter() {
        bottomSheetAdapter = new YourselfResultBSAdapter(context, sub_category_type, characteristicsList);
        recyclerView.setAdapter(bottomSheetAdapter);
    }

}
