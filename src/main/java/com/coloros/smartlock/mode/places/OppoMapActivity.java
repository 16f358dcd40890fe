package com.coloros.smartlock.mode.places;

import app.res.ResourceId;

import android.os.Bundle;

import com.coloros.smartlock.base.BasePreferenceActivity;

public class OppoMapActivity extends BasePreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the mapFragment field first, so the same fragment is the one placed in the
        // container.
        mapFragment = new OppoMapFragment();
        x().l()
            .n(ResourceId.fragment_container, mapFragment)
            .g();
    }
}
