/*
 * Hosts a DeviceListFragment in the fragment container and asks it to refresh its no-device
 * preference after configuration changes.
 */
package com.coloros.smartlock.mode.devices;

import com.coloros.smartlock.R;

import android.content.res.Configuration;
import android.os.Bundle;

import preference.ui.TabletLayoutUtils;

import com.coloros.smartlock.base.BasePreferenceActivity;
import com.coloros.smartlock.base.SmartLockSettings;

import app.util.WindowStyleUtils;

public class BluetoothDeviceListActivity extends BasePreferenceActivity {

    public DeviceListFragment deviceListFragment;

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // When an orientation change is reported, the new orientation is saved before the refresh;
        // on tablets the refresh happens for any configuration change.
        if (SmartLockSettings.isOrientationChanged()) {
            SmartLockSettings.saveOrientation(configuration.orientation);
            deviceListFragment.updateNoneDevicePreference();
        } else if (TabletLayoutUtils.isTablet()) {
            deviceListFragment.updateNoneDevicePreference();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowStyleUtils.setSystemWindowLayout(this, true);
        // Kept in a field so onConfigurationChanged can reach it; it stays null until onCreate
        // runs.
        deviceListFragment = new DeviceListFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, deviceListFragment)
            .commit();
    }
}
