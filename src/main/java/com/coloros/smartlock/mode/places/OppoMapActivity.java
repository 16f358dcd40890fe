/*
 * Hosts an OppoMapFragment in the fragment container, stored in mapFragment.
 */
package com.coloros.smartlock.mode.places;

import com.coloros.smartlock.R;

import android.os.Bundle;

import com.coloros.smartlock.base.BasePreferenceActivity;

public class OppoMapActivity extends BasePreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every onCreate, including recreation, creates a fresh fragment that replaces whatever
        // the container holds.
        mapFragment = new OppoMapFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, mapFragment)
            .commit();
    }
}
