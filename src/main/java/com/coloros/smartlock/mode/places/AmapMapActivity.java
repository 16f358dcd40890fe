/*
 * Hosts an AmapMapFragment in the fragment container. When the user presses back, the fragment's
 * onBeforeSave runs after the default back handling.
 */
package com.coloros.smartlock.mode.places;

import com.coloros.smartlock.R;

import android.os.Bundle;

import com.coloros.smartlock.base.BasePreferenceActivity;

public class AmapMapActivity extends BasePreferenceActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which may already have started finishing the activity.
        mapFragment.onBeforeSave();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapFragment = new AmapMapFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, mapFragment)
            .commit();
    }
}
