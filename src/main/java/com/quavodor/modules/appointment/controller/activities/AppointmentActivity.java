/*
 * Hosts a single AppointmentFragment in the container view. On recreation it re-places the
 * fragment the fragment manager already holds under the class's simple-name tag instead of
 * creating a second one.
 */
package com.quavodor.modules.appointment.controller.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.modules.appointment.controller.fragments.AppointmentFragment;

public class AppointmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_activity);
        setAppointmentFragment();
    }

    private void setFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment, tag);
        // commitAllowingStateLoss lets the replace run even after the state is saved; the
        // transaction may then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private void setAppointmentFragment() {
        // The same simple-name tag is used to look up and add the fragment; if the two differ, a
        // restored fragment is never found and a new one is created each time.
        setFragment(getAppointmentFragment() == null ? AppointmentFragment.newInstance() : getAppointmentFragment(), AppointmentFragment.class.getSimpleName());
    }

    public AppointmentFragment getAppointmentFragment() {
        // Returns null when no fragment has been added under this tag.
        return (AppointmentFragment) getSupportFragmentManager().findFragmentByTag(AppointmentFragment.class.getSimpleName());
    }
}
