/*
 * Runs the trusted-places settings screen: it may start a password check before showing the
 * screen, then walks the user through granting location permissions. onCreate reads the launch
 * extras, may start a password check, and installs a TrustPlacesFragment as settingsHelper; if the
 * launch did not come from settings or the assistant, it schedules a delayed permission check.
 * Permission results go to a handler for Android S and later or to one for older releases. Each
 * handler may request background location again, show a rationale dialog, or show a dialog that
 * opens permission settings, and the Cancel button on either dialog finishes the activity.
 * mFinishIfStillDenied carries state from the permission request and the dialogs to the later
 * LOCATION_MANAGER_REQUEST_CODE result.
 */
package com.coloros.smartlock.mode.places.trustlist;

import alert.AlertDialogBuilder;
import app.res.Strings;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.os.BuildCompat;

import com.coloros.smartlock.R;
import com.coloros.smartlock.base.BasePreferenceActivity;

import java.lang.ref.WeakReference;

import app.util.PasswordUtils;
import app.util.PermissionUtils;
import app.util.SmartLockLog;

public class TrustPlacesActivity extends BasePreferenceActivity {
    private static final String TAG = "TrustPlacesActivity";
    private static final int SECURE_ACTIVITY_REQUEST_CODE = 1;
    private static final int NEED_LOCK_ACTIVITY_REQUEST_CODE = 3;
    private static final int LOCATION_MANAGER_REQUEST_CODE = 15;
    private static final int FINE_LOCATION_REQUEST_CODE = 13;
    private static final int ACCESS_BACKGROUND_LOCATION_PERMISSION = 14;

    /**
     * Cleared when a location permission request is issued and set again whenever a dialog is
     * shown. When a LOCATION_MANAGER_REQUEST_CODE result arrives with permissions still missing,
     * the activity finishes only while this is true.
     */
    private boolean mFinishIfStillDenied = true;
    /**
     * Set when the settings fragment-args extra is "trust_place_enable_key" or
     * "add_trust_places_key". It triggers the password check and skips the immediate permission
     * check in onCreate.
     */
    private boolean mComesFromSetting = false;
    /**
     * Set when the xiaobu extra is one of the two trust_place_key values. It also skips the
     * immediate permission check and is passed to disableTransition before any finish.
     */
    private boolean mComesFromAssistant = false;

    private void checkLocationAfterDelay() {
        // Posts to the main looper so the request runs 500 ms later on the UI thread, even when
        // called from a result callback.
        new Handler(Looper.getMainLooper()).postDelayed(this::requestLocationPermissionIfNeeded, 500);
    }

    /**
     * Handler for releases before S. Fine-location state is read from this result, but background
     * state is read from the current grants. Example: permissions {FINE}, results {GRANTED},
     * requestCode 13, no background grant → background location is requested next. With
     * requestCode 14 in the same state, a settings dialog is shown instead. An empty grantResults
     * (a cancelled request) does nothing, and fine granted with any other requestCode also does
     * nothing.
     */
    private void handleGrantResultForR(int[] grantResults, int requestCode, String[] permissions) {
        if (grantResults.length > 0) {
            boolean hasBackgroundLocationPermission = PermissionUtils.hasBackgroundLocationPermission(this);
            boolean hasFineLocationPermission = false;
            // Walks permissions by index and reads grantResults at the same index, so the two
            // arrays must line up.
            for (int i = 0; i < permissions.length; i++) {
                switch (permissions[i]) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        hasFineLocationPermission = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        break;
                }
            }

            if (hasFineLocationPermission && hasBackgroundLocationPermission) {
                SmartLockLog.debug(TAG, "handleGrantResultForR , success");
            } else if (hasFineLocationPermission && !hasBackgroundLocationPermission) {
                if (requestCode == FINE_LOCATION_REQUEST_CODE) {
                    SmartLockLog.warn(TAG, "handleGrantResultForR FINE_LOCATION_REQUEST_CODE, background location fail");
                    PermissionUtils.requestBackgroundLocation(this);
                } else if (requestCode == ACCESS_BACKGROUND_LOCATION_PERMISSION) {
                    SmartLockLog.warn(TAG, "handleGrantResultForR ACCESS_BACKGROUND_LOCATION_PERMISSION, background location fail");
                    // permissions[0], the first permission in the request, is the one the settings
                    // dialog later opens.
                    showLocationRequestDialog(Strings.background_location_title_new, Strings.background_location_always_message2,
                            Strings.setting, permissions[0]);
                }
            } else {
                SmartLockLog.warn(TAG, "handleGrantResultForR , switch fail");
                showLocationRequestDialog(Strings.background_location_title, Strings.background_location_always_message2,
                        Strings.button_setting, permissions[0]);
            }
        }
    }

    /**
     * Handler for S and later; unlike the older handler, it ignores requestCode. Fine and coarse
     * stay false unless they appear in this result. Example: a background-only request that is
     * still denied gives fine=false and background=false, which lands in the last branch. Fine
     * granted with coarse denied matches no branch, so nothing is shown.
     */
    private void handleGrantResultForS(int[] grantResults, int requestCode, String[] permissions) {
        if (grantResults.length > 0) {
            boolean hasBackgroundLocationPermission = PermissionUtils.hasBackgroundLocationPermission(this);
            boolean hasFineLocationPermission = false;
            boolean hasCoarseLocationPermission = false;

            for (int i = 0; i < permissions.length; i++) {
                switch (permissions[i]) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        hasFineLocationPermission = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        break;
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        hasCoarseLocationPermission = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        break;
                }
            }

            if (hasFineLocationPermission && hasCoarseLocationPermission && hasBackgroundLocationPermission) {
                SmartLockLog.debug(TAG, "handleGrantResultForS , success");
            } else if (!hasFineLocationPermission && hasCoarseLocationPermission) {
                SmartLockLog.warn(TAG, "handleGrantResultForS , fine location fail");
                showLocationRequestDialog(Strings.background_location_title_new, Strings.background_location_denial_message_new2,
                        Strings.setting, permissions[0]);
            } else if (hasFineLocationPermission && hasCoarseLocationPermission && !hasBackgroundLocationPermission) {
                SmartLockLog.warn(TAG, "handleGrantResultForS , background location fail");
                // Shows the rationale dialog when the platform says to; its positive button asks
                // for background location again instead of opening settings.
                if (PermissionUtils.shouldShowBackgroundLocationRationale(this)) {
                    SmartLockLog.warn(TAG, "handleGrantResultForS , background location show rationale");
                    showLocationRationaleDialog(Strings.background_location_title_new, Strings.background_location_always_message2,
                            Strings.setting, permissions[0]);
                } else {
                    SmartLockLog.warn(TAG, "handleGrantResultForS , background location show dailog");
                    showLocationRequestDialog(Strings.background_location_title_new, Strings.background_location_always_message2,
                            Strings.setting, permissions[0]);
                }
            } else if (!hasFineLocationPermission && !hasBackgroundLocationPermission) {
                SmartLockLog.warn(TAG, "handleGrantResultForS , switch fail");
                showLocationRequestDialog(Strings.background_location_title, Strings.background_location_always_message2,
                        Strings.setting, permissions[0]);
            }
        }
    }

    /**
     * Requests permissions only when some are missing, and then clears the finish flag until a
     * dialog sets it again.
     */
    private void requestLocationPermissionIfNeeded() {
        if (!PermissionUtils.hasLocationPermissions(this)) {
            PermissionUtils.requestLocationPermissions(this);
            mFinishIfStillDenied = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from the permission screen, the activity closes only if permissions are still
        // missing and the flag is set.
        if (requestCode == LOCATION_MANAGER_REQUEST_CODE) {
            if (!PermissionUtils.hasLocationPermissions(this)) {
                if (mFinishIfStillDenied) {
                    finish();
                }
            }
        } else if (requestCode == SECURE_ACTIVITY_REQUEST_CODE) {
            // A successful password check refreshes the assistant key in the fragment and starts
            // the delayed permission check. Any other result closes the screen unless it is
            // already finishing.
            if (resultCode == Activity.RESULT_OK) {
                SmartLockLog.debug(TAG, "onActivityResult success. ");
                ((TrustPlacesFragment) settingsHelper).refreshXiaoBuKey();
                checkLocationAfterDelay();
            } else {
                if (!isFinishing()) {
                    disableTransition(mComesFromAssistant);
                    finish();
                }
            }
        } else if (requestCode == NEED_LOCK_ACTIVITY_REQUEST_CODE) {
            // The delayed check is scheduled first; the screen then closes if the device still has
            // no secure lock.
            checkLocationAfterDelay();
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null && !keyguardManager.isDeviceSecure()) {
                if (!isFinishing()) {
                    disableTransition(mComesFromAssistant);
                    finish();
                }
            }
        }
        // super runs last, so the base class also receives every result, including the ones
        // handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so that the source flags and password checks are
        // set up before the base activity initialises.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String from = getIntent().getExtras().getString(":settings:fragment_args_key");
            if (from != null) {
                if (from.equals("trust_place_enable_key") || from.equals("add_trust_places_key")) {
                    mComesFromSetting = true;
                }
            }
            String xiaobu = getIntent().getExtras().getString(":settings:fragment_xiaobu_key");
            if (!TextUtils.isEmpty(xiaobu)) {
                if (xiaobu.equals("trust_place_key_true") || xiaobu.equals("trust_place_key_false")) {
                    mComesFromAssistant = true;
                    // A null savedInstanceState means first creation, so recreating the activity
                    // (for example after rotation) does not post a second check.
                    if (savedInstanceState == null) {
                        PasswordUtils.postPasswordCheck(new WeakReference<>(this));
                    }
                }
            }
        }
        // The settings-path password check starts only on a provisioned device and only on first
        // creation.
        if (mComesFromSetting && PasswordUtils.isDeviceProvisioned(this.getContentResolver())) {
            if (savedInstanceState == null) {
                PasswordUtils.startPasswordCheck(this);
            }
        }
        super.onCreate(savedInstanceState);
        if (!mComesFromSetting && !mComesFromAssistant) {
            checkLocationAfterDelay();
        }
        // A new fragment replaces the container on each onCreate; other methods cast
        // settingsHelper to TrustPlacesFragment.
        settingsHelper = new TrustPlacesFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, settingsHelper).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new extras before the fragment refreshes its
        // assistant key.
        setIntent(intent);
        ((TrustPlacesFragment) settingsHelper).refreshXiaoBuKey();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // BuildCompat.isAtLeastS picks the handler, which decides how coarse location and the
        // rationale are treated.
        if (BuildCompat.isAtLeastS()) {
            handleGrantResultForS(grantResults, requestCode, permissions);
        } else {
            handleGrantResultForR(grantResults, requestCode, permissions);
        }
    }

    /**
     * Positive action of the rationale dialog: it asks for background location again.
     */
    private void requestBackgroundLocationAndDismiss(DialogInterface dialog, int button) {
        PermissionUtils.requestBackgroundLocation(this);
        dialog.dismiss();
    }

    /**
     * Negative action of the rationale dialog: it closes the screen.
     */
    private void finishOnRationaleCancel(DialogInterface dialog, int button) {
        dialog.dismiss();
        finish();
    }

    private void openPermissionSettingsAndDismiss(String permission, DialogInterface dialog, int button) {
        // Opens the system settings for the permission captured from permissions[0].
        PermissionUtils.openPermissionSettings(this, permission, 1);
        dialog.dismiss();
    }

    private void finishOnDialogCancel(DialogInterface dialog, int button) {
        dialog.dismiss();
        finish();
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of the two buttons. setting is the
     * label resource for the positive button, and permission is unused here.
     */
    private void showLocationRationaleDialog(int title, int message, int setting, String permission) {
        try {
            // No dialog is shown on a finishing or destroyed activity; any failure while building
            // or showing it is logged rather than thrown.
            if (!isFinishing() && !isDestroyed()) {
                new AlertDialogBuilder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(setting, this::requestBackgroundLocationAndDismiss)
                        .setNegativeButton(Strings.button_cancel, this::finishOnRationaleCancel)
                        .setCancelable(false)
                        .show();

                // Re-arms finishing, so a later LOCATION_MANAGER_REQUEST_CODE result with
                // permissions still missing closes the screen.
                mFinishIfStillDenied = true;
            }
        } catch (Exception e) {
            SmartLockLog.error(TAG, "showLocationRationaleDialog error : " + e);
        }
    }

    private void showLocationRequestDialog(int title, int message, int setting, String permission) {
        try {
            if (!isFinishing() && !isDestroyed()) {
                new AlertDialogBuilder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(setting, (dialog, button) ->
                                openPermissionSettingsAndDismiss(permission, dialog, button))
                        .setNegativeButton(Strings.button_cancel, this::finishOnDialogCancel)
                        .setCancelable(false)
                        .show();

                mFinishIfStillDenied = true;
            }
        } catch (Exception e) {
            SmartLockLog.error(TAG, "showLocationRationaleDialog error : " + e);
        }
    }
}
