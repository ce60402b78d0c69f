package com.quavodor.modules.dashboard.controller.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quavodor.R;
import com.quavodor.modules.numerology.model.data.YourselfData;

/**
 * Shows the numerology calculator's result (argument "data"): the psychic, destiny and name
 * numbers and whether the mobile number suits them. "Know more" hands the data to the target
 * DashboardFragment, which opens the full result screen.
 */
public class CalculatorResultFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final YourselfData data = getArguments() != null ? (YourselfData) getArguments().getParcelable("data") : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.calculator_result_title)
                .setNegativeButton(R.string.calculator_close, null);
        if (data != null) {
            String message = getString(R.string.calculator_result_numbers, data.getPsychicNo(), data.getDestinyNo(), data.getNameNo())
                    + "\n\n" + getString(data.isMobileNoFriendly() ? R.string.mobile_number_friendly : R.string.mobile_number_not_friendly);
            builder.setMessage(message)
                    .setPositiveButton(R.string.calculator_know_more, (dialog, which) -> {
                        if (getTargetFragment() instanceof DashboardFragment) {
                            ((DashboardFragment) getTargetFragment()).moveToKnowMore(data);
                        }
                    });
        } else {
            builder.setMessage(R.string.calculator_no_result);
        }
        return builder.create();
    }
}
