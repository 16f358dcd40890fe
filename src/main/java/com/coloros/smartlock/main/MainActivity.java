/*
 * Puts a new MainFragment into fragment_container and keeps it in settingsHelper, a field
 * inherited from BasePreferenceActivity.
 */
package com.coloros.smartlock.main;

import android.os.Bundle;

import com.coloros.smartlock.R;
import com.coloros.smartlock.base.BasePreferenceActivity;

/**
 * The launcher page: the main settings screen.
 */
public class MainActivity extends BasePreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsHelper = new MainFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, settingsHelper)
                .commit();
    }
}
