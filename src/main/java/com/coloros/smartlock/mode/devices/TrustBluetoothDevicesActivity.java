/*
 * Hosts TrustDeviceFragment and gates it behind a lock-screen password check and the Bluetooth
 * connect permission. onCreate reads intent extras to decide whether to start a password check
 * first, or to go straight to a delayed permission check. A successful password result (request
 * code 1) notifies the fragment and schedules the permission check. Permission results with
 * request code 16 update a ConfigStore flag, and once that flag is set, a later denial shows a
 * dialog leading to system settings. Returning from settings (request code 3) re-checks the
 * permission and closes the screen if the device has no secure lock.
 */
package com.coloros.smartlock.mode.devices;

import com.coloros.smartlock.R;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.coloros.smartlock.base.BasePreferenceActivity;

import java.lang.ref.WeakReference;

import config.ConfigStore;
import app.dialog.AlertDialogs;
import app.util.PasswordUtils;
import app.util.PermissionUtils;
import app.util.SmartLockLog;

public class TrustBluetoothDevicesActivity extends BasePreferenceActivity {
    /**
     * Set when the fragment args key names one of the two add-trust entries; it starts the
     * password check and suppresses the early permission check.
     */
    private boolean addTrustDevicesRequested = false;
    /**
     * Set when the xiaobu key holds one of its two accepted values; it is also passed to
     * disableTransition whenever this screen closes after a result.
     */
    private boolean xiaobuRequested = false;




    /**
     * Runs ensureBluetoothPermission 500 ms later on the main thread; onCreate and both result
     * branches of onActivityResult use this.
     */
    private void postBluetoothPermissionCheck() {
        new Handler(Looper.getMainLooper()).postDelayed(
            this::ensureBluetoothPermission, 500);
    }

    /**
     * Requests only when the permission is missing, so a repeated post while it is granted does
     * nothing.
     */
    private void ensureBluetoothPermission() {
        if (!PermissionUtils.hasBluetoothConnectPermission(getApplicationContext())) {
            PermissionUtils.requestBluetoothConnect(this);
        }
    }

    /**
     * Request code 3 matches permissionRequestCode in onActivityResult, so returning from settings
     * re-runs the check; if settings cannot be opened, the error is logged and the screen stays
     * open.
     */
    private void requestBluetoothPermission(DialogInterface dialog, int which) {
        final int requestCode = 3;
        try {
            PermissionUtils.openPermissionSettings(this, Manifest.permission.BLUETOOTH_CONNECT,
                requestCode);
        } catch (Exception e) {
            SmartLockLog.error("TrustBluetoothDevicesActivity",
                "onRequestPermissionsResult, start activity error : " + e);
        }
    }

    private void dismissAndFinish(DialogInterface dialog) {
        dialog.dismiss();
        finish();
    }

    private void showPermissionDialog() {
        // Skips the dialog when the activity is finishing or destroyed, since it has no usable
        // window to attach to.
        if (!isFinishing() && !isDestroyed()) {
            AlertDialogs.showPermissionDialog(this,
                (dialog, which) -> requestBluetoothPermission(dialog, which),
                dialog -> dismissAndFinish(dialog));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SmartLockLog.debug("TrustBluetoothDevicesActivity", "onActivityResult = " + requestCode);

        final int passwordRequestCode = 1;
        final int permissionRequestCode = 3;

        // Any password result other than RESULT_OK closes the screen unless it is already
        // finishing.
        if (requestCode == passwordRequestCode) {
            if (resultCode == RESULT_OK) {
                SmartLockLog.debug("TrustBluetoothDevicesActivity",
                    "onActivityResult success. ");
                ((TrustDeviceFragment) settingsHelper).onXiaoBuKeyChanged();
                postBluetoothPermissionCheck();
            } else {
                if (!isFinishing()) {
                    disableTransition(xiaobuRequested);
                    finish();
                }
            }
        } else if (requestCode == permissionRequestCode) {
            // If KeyguardManager is unavailable (null), the screen stays open.
            postBluetoothPermissionCheck();

            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null && !keyguardManager.isDeviceSecure()) {
                if (!isFinishing()) {
                    disableTransition(xiaobuRequested);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are parsed before super.onCreate so the password check can be started first.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String fragmentKey = getIntent().getExtras()
                .getString(":settings:fragment_args_key");

            if (fragmentKey != null && (fragmentKey.equals("trust_device_enable_key")
                || fragmentKey.equals("add_trust_devices_key"))) {
                addTrustDevicesRequested = true;
            }

            String xiaobuKey = getIntent().getExtras().getString(
                ":settings:fragment_xiaobu_key");
            if (!TextUtils.isEmpty(xiaobuKey)
                && (xiaobuKey.equals("trust_device_key_true") ||
                xiaobuKey.equals("trust_device_key_false"))) {
                xiaobuRequested = true;
                // Only on first creation, so recreating the activity does not post a second
                // password check.
                if (savedInstanceState == null) {
                    PasswordUtils.postPasswordCheck(new WeakReference<>(this));
                }
            }
        }

        // Requires a provisioned device and first creation; otherwise no password check starts
        // here.
        if (addTrustDevicesRequested && PasswordUtils
            .isDeviceProvisioned(getContentResolver()) && savedInstanceState == null) {
            PasswordUtils.startPasswordCheck(this);
        }
        super.onCreate(savedInstanceState);

        // With either flag set, the permission check waits for the password result path instead.
        if (!addTrustDevicesRequested && !xiaobuRequested) {
            postBluetoothPermissionCheck();
        }

        // A new fragment replaces the container on every onCreate, including recreation.
        settingsHelper = new TrustDeviceFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container,
                settingsHelper)
            .commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs first so the fragment reads the new extras through getIntent.
        setIntent(intent);
        ((TrustDeviceFragment) settingsHelper).onXiaoBuKeyChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty grantResults (an interrupted request) matches neither branch and changes nothing.
        if (requestCode == 16) {
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SmartLockLog.debug("TrustBluetoothDevicesActivity",
                            "onRequestPermissionsResult, success");
                    ConfigStore.getInstance().putBoolean("bluetooth_request_should_show", false);
            } else if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    boolean shouldShow = shouldShowRequestPermissionRationale
                            (Manifest.permission.BLUETOOTH_CONNECT);
                    SmartLockLog.debug("TrustBluetoothDevicesActivity",
                            "onRequestPermissionsResult denied, shouldShow = " + shouldShow);
                    // Example: a first denial with shouldShow false sets the flag and finishes;
                    // the next denial finds the flag true and shows the dialog. A denial with
                    // shouldShow true finishes without setting the flag.
                    if (ConfigStore.getInstance().getBoolean("bluetooth_request_should_show", false)) {
                        showPermissionDialog();
                    } else {
                        if (!shouldShow) {
                            ConfigStore.getInstance().putBoolean("bluetooth_request_should_show", true);
                            SmartLockLog.debug("TrustBluetoothDevicesActivity",
                                    "onRequestPermissionsResult, setBooleanData true");
                            finish();
                        } else {
                            finish();
                        }
                    }
            }
        }
    }


}
