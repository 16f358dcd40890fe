/*
 * Checks when the foreground service for trusted places may start, and how it behaves once
 * running. setUp enables the feature, marks places checked and grants only fine and coarse
 * location. The start helper therefore refuses until background location is granted too. The
 * started and stopped intents Robolectric records show whether a start or stop was sent.
 */
package com.coloros.smartlock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import app.res.TestSingletons;
import config.ConfigStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SmartLockForegroundServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSingletons.reset(context);
        // Config and the two foreground permissions are set here, so each test changes only the
        // missing background permission or the trust flag.
        ConfigStore.getInstance().putInt("smart_lock_config_enable", 1);
        ConfigStore.getInstance().putInt("trust_place_checked", 1);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private Intent started() {
        // Returns the next start request recorded on the application, or null when none was sent.
        return shadowOf(context).getNextStartedService();
    }

    @Test
    public void startsOnlyWithConfigPlacesAndTheThreeLocationPermissions() {
        // Background location is still missing, so no start is sent; next, with it granted but
        // trust_place_checked at -1, none is sent either.
        SmartLockForegroundService.Companion.startService(context);
        assertNull(started());

        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ConfigStore.getInstance().putInt("trust_place_checked", -1);
        SmartLockForegroundService.Companion.startService(context);
        assertNull(started());

        ConfigStore.getInstance().putInt("trust_place_checked", 1);
        SmartLockForegroundService.Companion.startService(context);
        assertEquals(SmartLockForegroundService.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void postsItsNotificationAndRestartsAfterDestroyWhileAllowed() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ServiceController<SmartLockForegroundService> controller =
                Robolectric.buildService(SmartLockForegroundService.class).create().startCommand(0, 1);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        // A non-zero app icon makes the comparison meaningful, since the notification's small icon
        // must be that same resource.
        assertNotEquals(0, context.getApplicationInfo().icon);
        assertEquals(context.getApplicationInfo().icon, notification.getSmallIcon().getResId());
        assertTrue(SmartLockForegroundService.Companion.isRunning());

        // Destroying the service clears isRunning, and a new start is sent because config and
        // permissions still allow it.
        controller.destroy();
        assertFalse(SmartLockForegroundService.Companion.isRunning());
        assertEquals(SmartLockForegroundService.class.getName(), started().getComponent().getClassName());

        // stopService sends a stop request for the same service class.
        SmartLockForegroundService.Companion.stopService(context);
        assertEquals(SmartLockForegroundService.class.getName(),
                shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }
}
