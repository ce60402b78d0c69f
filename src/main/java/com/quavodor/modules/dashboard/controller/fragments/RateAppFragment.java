package com.quavodor.modules.dashboard.controller.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quavodor.R;
import com.quavodor.application.utilities.Utils;

/**
 * Asks the user to rate the app on the store. With the argument update=updateApp it is instead an
 * update prompt whose only button opens the store; callers make that one non-cancelable, and it
 * stays open after the store is opened, so the app can't be used until it is updated.
 */
public class RateAppFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean isUpdate = getArguments() != null && "updateApp".equals(getArguments().getString("update"));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        if (isUpdate) {
            builder.setTitle(R.string.update_app_title)
                    .setMessage(R.string.update_app_message)
                    .setPositiveButton(R.string.update_app_action, null);
        } else {
            builder.setTitle(R.string.rate_app_title)
                    .setMessage(R.string.rate_app_message)
                    .setPositiveButton(R.string.rate_app_action, null)
                    .setNegativeButton(R.string.rate_app_later, null);
        }
        final AlertDialog dialog = builder.create();
        // The store button is wired after show, so that it does not close the update prompt.
        dialog.setOnShowListener(shownDialog -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            Utils.openPlayStore(getActivity(), getActivity().getPackageName());
                        }
                        if (!isUpdate) {
                            dismissAllowingStateLoss();
                        }
                    }
                }));
        return dialog;
    }
}
