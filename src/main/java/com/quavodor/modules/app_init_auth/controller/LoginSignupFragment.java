/*
 * Shows two text buttons that open either the login screen or the signup screen. Each does so
 * through the hosting activity's openActivity, and only when that host is a BaseActivity.
 */
package com.quavodor.modules.app_init_auth.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;

public class LoginSignupFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private TextView signIn, createAccount;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loginsignup, container, false);
        signIn = view.findViewById(R.id.signIn_tv);
        createAccount = view.findViewById(R.id.createAccount_tv);
        signIn.setOnClickListener(this);
        createAccount.setOnClickListener(this);
        return view;
    }

    public void login(View view){
        // instanceof is false for null, so a click while detached or inside a non-BaseActivity
        // host silently does nothing.
        if(getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).openActivity(LoginActivity.class);
        }
    }
    public void signUp(View view){
        if(getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).openActivity(SignupActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        // A single listener serves both buttons by branching on the view id. Any other id is
        // ignored.
        int id = v.getId();
        if (id == R.id.signIn_tv) {
            login(v);
        } else if (id == R.id.createAccount_tv) {
            signUp(v);
        }
    }
}
