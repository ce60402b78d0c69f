/*
 * Shows a bottom sheet where the user picks a month and then a year, and opens the numerology
 * result screen for that choice once it passes a check. setupDialog inflates the layout, sizes the
 * sheet, labels the year buttons from the current year onward and wires both radio groups. Picking
 * a month only stores its position. Picking a year stores the year and runs validation, which
 * needs a month and rejects earlier months of the current year. On success the sheet is hidden and
 * year and month go to the result activity in a bundle; on failure the year button is unchecked,
 * so the month must be chosen before the year.
 */
package com.quavodor.modules.dashboard.controller.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.numerology.controller.activities.NumerologyResultActivity;
import com.quavodor.modules.numerology.model.constants.NumerologyResultActivityConstants;
import com.quavodor.utils.CommonUtils;

public class MonthlyPredictionBSFragment extends BottomSheetDialogFragment {
    private View root;
    private BottomSheetBehavior mBottomSheetBehavior;
    private RadioGroup rgMonth;
    private RadioGroup rgYear;
    /**
     * 1-based month taken from the checked button's position in rgMonth; it stays 0 until a month
     * is picked, and validation reads 0 as no month chosen.
     */
    private int selectedMonth;
    /**
     * Filled by parsing the label that setYear wrote on the tapped year button.
     */
    private int selectedYear;
    private Context context;

    public static MonthlyPredictionBSFragment newInstance() {
        return new MonthlyPredictionBSFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the BaseActivity casts used for toasts and navigation, so the host must be a
        // BaseActivity or those casts throw.
        this.context = context;
    }

    @Override
    public void onStart() {

        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // dimAmount only takes effect while FLAG_DIM_BEHIND is set, so both are applied
            // together before setAttributes.
            params.dimAmount = 0.8f;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }

    }


    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated with no parent; setContentView attaches it, and setBottomSheetHeight depends on
        // that because it reads root.getParent().
        root = View.inflate(getContext(), R.layout.monthly_prediction_bottomsheet, null);
        dialog.setContentView(root);
        TextView tvTitle = root.findViewById(R.id.tvTitle);
        rgMonth = root.findViewById(R.id.rgMonth);
        rgYear = root.findViewById(R.id.rgYear);
        View fakeShadow = root.findViewById(R.id.fakeShadow);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fakeShadow.setVisibility(View.GONE);
        }

        // Must run after setContentView, since it casts the parent's layout params to
        // CoordinatorLayout params.
        setBottomSheetHeight();

        tvTitle.setText("Monthly Prediction");

        setYear();

        setClickListener();
    }

    private void setBottomSheetHeight() {
        // The parent is the sheet container that the bottom sheet dialog wraps the content in; its
        // behavior is only kept when it is a BottomSheetBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) root.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;

            // The measured height is only known after layout, so the listener waits for the first
            // global layout and removes itself so the peek height is set once.
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int height = root.getMeasuredHeight();
                    // Integer division rounds an odd height down to even: 501 gives 2 * 250 = 500,
                    // so the peek shows almost the whole content.
                    mBottomSheetBehavior.setPeekHeight(2 * (height / 2));
                }
            });
        }
    }

    /**
     * Hides through the behavior when one was found, then dismisses the dialog; each step is
     * null-guarded on its own.
     */
    private void hideBottomSheet() {
        if (mBottomSheetBehavior != null)
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        if (getDialog() != null)
            getDialog().dismiss();

    }

    private void setClickListener() {
        rgMonth.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Position 0 becomes month 1, position 2 becomes month 3; if nothing is checked
                // the lookup yields null, indexOfChild returns -1 and selectedMonth becomes 0.
                View radioButton = group.findViewById(checkedId);
                int index = group.indexOfChild(radioButton);
                selectedMonth = ++index;

            }
        });
        rgYear.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                selectedYear = Utils.parseInt(radioButton.getText().toString());

                // Validation runs only on a year tap, so a month chosen after the year is not
                // checked until a year is tapped again.
                if (validation()) {
                    hideBottomSheet();
                    showResultScreen();
                }else {
                    // Unchecking lets the user tap the same year again later, since tapping an
                    // already checked radio button fires no change.
                    radioButton.setChecked(false);
                }
            }
        });
    }

    private void showResultScreen() {
        Bundle bundle = new Bundle();
        // The bundle carries the monthly-prediction sub-category type plus year and month as plain
        // ints.
        bundle.putInt("SUB_CATEGORY_TYPE", NumerologyResultActivityConstants.SUB_CAT_TYPE_MONTHLY_PREDICTION);
        bundle.putInt("YEAR", selectedYear);
        bundle.putInt("MONTH", selectedMonth);
        ((BaseActivity) context).openActivity(NumerologyResultActivity.class, bundle);
    }

    private boolean validation() {
        // Current year and month come back as strings and are parsed for the numeric comparison
        // below.
        int currentYear = Utils.parseInt(CommonUtils.getCurrentYear());
        int currentMonth = Utils.parseInt(CommonUtils.getCurrentMonthNo());

        if (selectedMonth <= 0) {
            ((BaseActivity) context).showShortToast("Please select a month");
            return false;
        }
        // Only a choice in the current year is limited; a later year accepts any month. With
        // current month 5, month 3 is rejected and month 5 passes.
        if (currentYear == selectedYear) {
            if (currentMonth > selectedMonth) {
                ((BaseActivity) context).showShortToast("Month can't be less than current month");
                return false;
            }
        }

        return true;
    }

    private void setYear() {
        // The loop labels child i with the current year plus i, so the buttons show consecutive
        // years starting now; the int sum is computed before the string append, and every child
        // must be a RadioButton for the cast.
        int year = Utils.parseInt(CommonUtils.getCurrentYear(), 0);
        int count = rgYear.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton rbYear = (RadioButton) rgYear.getChildAt(i);
            rbYear.setText(year + i + "");
        }

    }
}
