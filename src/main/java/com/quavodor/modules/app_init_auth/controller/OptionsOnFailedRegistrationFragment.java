/*
 * Shows a bottom sheet offering to log in or recover a password, for example when a registration
 * finds the mobile number already in use. The title comes from the arguments set by newInstance. A
 * tapped option hands the mobile number from the shared ProfileData to the registered CallBack,
 * then closes the sheet. During dialog setup the sheet's peek height is set to the content's
 * measured height, and onStart darkens the window behind it.
 */
package com.quavodor.modules.app_init_auth.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;

public class OptionsOnFailedRegistrationFragment extends BottomSheetDialogFragment {
    /**
     * Set through setCallBack. If it is never set, taps on the options do nothing and the sheet
     * stays open.
     */
    private CallBack callBack;

    BottomSheetBehavior mBottomSheetBehavior;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        public void onLoginOptionSelection(String mobileNumber);

        public void onRecoverPasswordOptionSelection(String mobileNumber);
    }

    public static OptionsOnFailedRegistrationFragment newInstance(String title) {
        OptionsOnFailedRegistrationFragment fragment = new OptionsOnFailedRegistrationFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window bottomSheet = getDialog().getWindow();
        if (bottomSheet != null) {
            WindowManager.LayoutParams layoutParams = bottomSheet.getAttributes();
            // A dim amount of 0.8 with FLAG_DIM_BEHIND darkens the screen behind the sheet to 80
            // percent.
            layoutParams.dimAmount = 0.8f;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            bottomSheet.setAttributes(layoutParams);
        }
    }

    private View.OnClickListener itemSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callBack != null) {
                ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
                // With no profile loaded, the callback receives null instead of a number.
                String mobileNumber = (profileData != null) ? profileData.getMobileNumber() : null;
                int id = v.getId();
                if (id == R.id.tvLogin) {
                    callBack.onLoginOptionSelection(mobileNumber);
                } else if (id == R.id.tvRecoverPassword) {
                    callBack.onRecoverPasswordOptionSelection(mobileNumber);
                }
                // Dismissal happens only after a callback has been invoked, because it sits inside
                // the null check.
                dismiss();
            }
        }
    };

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        final View root = View.inflate(getContext(), R.layout.frag_other_options, null);
        dialog.setContentView(root);
        TextView tvTitle = root.findViewById(R.id.tvTitle);
        Bundle arguments = getArguments();
        if (arguments != null)
            tvTitle.setText("" + arguments.getString("title", "Your mobile no. is already registered with us. What would you like to do?"));
        TextView tvLogin = root.findViewById(R.id.tvLogin);
        TextView tvRecoverPassword = root.findViewById(R.id.tvRecoverPassword);

        tvLogin.setOnClickListener(itemSelectListener);
        tvRecoverPassword.setOnClickListener(itemSelectListener);


        // Relies on the container that setContentView placed root into having CoordinatorLayout
        // parameters; otherwise this cast throws ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) root.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;
            // Show the whole sheet at once by peeking at its measured height
            root.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removing the listener on the first layout pass sets the peek height
                            // once. Reading it after layout gives the real measured height rather
                            // than 0.
                            root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            int height = root.getMeasuredHeight();
                            mBottomSheetBehavior.setPeekHeight(height);
                        }
                    });
        }
    }


}
