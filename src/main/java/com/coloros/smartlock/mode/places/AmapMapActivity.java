package com.coloros.smartlock.mode.places;

import app.res.ResourceId;

import android.os.Bundle;

import com.coloros.smartlock.base.BasePreferenceActivity;

public class AmapMapActivity extends BasePreferenceActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fragment's pre-save hook runs after super.onBackPressed, so it follows the default
        // back handling.
        mapFragment.onBeforeSave();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapFragment = new AmapMapFragment();
        x().l()
            .n(ResourceId.fragment_container, mapFragment)
            .g();
    }
}
