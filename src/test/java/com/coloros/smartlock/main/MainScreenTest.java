/*
 * Runs the app's start and its main settings screen under Robolectric. start resets the
 * singletons, calls app.onCreate again, clears PermissionUtils' last-click time and lets 600 ms
 * pass; open builds MainActivity, idles the looper and finds MainFragment in the fragment
 * container, whose preferences are read and tapped by key. The tests cover detector creation at
 * start, the main switch and what it writes and starts, row summaries, one page per visit, and
 * orientation. Config and database values are staged before open because the screen reads them
 * when it is built.
 */
package com.coloros.smartlock.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import app.model.DeviceInfo;
import app.model.PlaceInfo;
import app.model.SmartLockDbUtil;
import app.res.SmartLockManager;
import app.res.TestSingletons;
import app.util.PermissionUtils;
import com.coloros.smartlock.R;
import com.coloros.smartlock.SmartLockSearchIndexablesProvider;
import com.coloros.smartlock.mode.devices.TrustBluetoothDevicesActivity;
import com.coloros.smartlock.mode.onbody.OnBodyActivity;
import com.coloros.smartlock.mode.places.trustlist.TrustPlacesActivity;
import com.coloros.smartlock.service.SmartLockForegroundService;
import com.oplus.content.OplusFeatureConfigManager;
import config.ConfigStore;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainFragment fragment;

    /** The app's start again, on fresh singletons (they outlive Robolectric's per-test application). */
    @Before
    public void start() throws Exception {
        TestSingletons.reset(app);
        // onCreate is called by hand so the start work runs against the reset singletons.
        app.onCreate();
        // lastClickTime is a static guard against repeated taps; setting it to 0 lets the first
        // tap of each test through.
        Field lastClick = PermissionUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // Lets delayed start work run before any test reads its result.
        later();
    }

    /**
     * 600 ms is longer than the 500 ms window in which a second tap is rejected.
     */
    private void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up after idling so pending fragment transactions have been
        // committed.
        fragment = (MainFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private Preference row(String key) {
        return fragment.findPreference(key);
    }

    private SwitchPreferenceCompat mainSwitch() {
        return fragment.findPreference("smartlock_enable");
    }

    private void tap(Preference preference) {
        preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void storeDevice(Application app) {
        DeviceInfo device = new DeviceInfo();
        device.setDeviceId("AA:BB:CC:DD:EE:01");
        device.setDeviceName("Watch");
        device.setDeviceType("bluetooth");
        device.setTrusted(true);
        SmartLockDbUtil.addDeviceInfo(app, device);
    }

    private static void storePlace(Application app, String name, String latitude) {
        PlaceInfo place = new PlaceInfo();
        place.setPlaceName(name);
        place.setPlaceType("amap_map");
        place.setLocation(latitude, "116.4");
        SmartLockDbUtil.addPlaceInfo(app, place);
    }

    private int secureSetting() {
        // Reads smart_lock_config_enable, the key the switch writes, not smart_lock_enable.
        return Settings.Secure.getInt(app.getContentResolver(), "smart_lock_config_enable", 0);
    }

    @Test
    public void startInitialisesTheDetectorManagerAndOpensTheMainScreen() {
        SmartLockManager manager = SmartLockManager.getInstance();
        // Detectors for modes 1, 16 and 256 exist right after app start, and the map type defaults
        // to amap_map.
        assertNotNull(manager.getDetect(1));
        assertNotNull(manager.getDetect(16));
        assertNotNull(manager.getDetect(256));
        assertEquals("amap_map", ConfigStore.getInstance().getString("map_type", null));

        open();
        assertEquals("Smart lock", ((Toolbar) controller.get().findViewById(R.id.toolbar)).getTitle().toString());
        for (String key : new String[]{"smartlock_enable", "trust_onbody_key", "trust_places_key", "trust_devices_key_bluetooth"}) {
            assertTrue(key, row(key).isVisible());
        }
    }

    @Test
    public void switchWritesConfigAndSettingAndStartsOrStopsServiceAndAlarm() {
        // The feature starts off and place checking on; with the location and exact-alarm
        // permissions granted, the tap below reaches the service start and the alarm.
        ConfigStore.getInstance().putInt("smart_lock_config_enable", -1);
        ConfigStore.getInstance().putInt("trust_place_checked", 1);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.SCHEDULE_EXACT_ALARM);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        open();
        assertFalse(mainSwitch().isChecked());

        // One tap sets config and secure setting to 1, enables the on-body row, starts the
        // foreground service and schedules an alarm.
        tap(mainSwitch());
        assertTrue(mainSwitch().isChecked());
        assertEquals(1, ConfigStore.getInstance().getInt("smart_lock_config_enable"));
        assertEquals(1, secureSetting());
        assertTrue(row("trust_onbody_key").isEnabled());
        assertEquals(SmartLockForegroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(alarms.peekNextScheduledAlarm());

        tap(mainSwitch());
        assertTrue("a second tap within 500 ms is rejected", mainSwitch().isChecked());
        assertEquals(1, ConfigStore.getInstance().getInt("smart_lock_config_enable"));

        // After the window passes, the tap turns everything off: config and setting go to -1, the
        // row is disabled, the service stops and no alarm remains.
        later();
        tap(mainSwitch());
        assertFalse(mainSwitch().isChecked());
        assertEquals(-1, ConfigStore.getInstance().getInt("smart_lock_config_enable"));
        assertEquals(-1, secureSetting());
        assertFalse(row("trust_onbody_key").isEnabled());
        assertEquals(SmartLockForegroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void switchTellsTheSettingsSearchThatTheEntriesChanged() throws Exception {
        open();
        tap(mainSwitch());
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        boolean notified = false;
        // The notification may come after the tap returns, so this polls up to 200 × 10 ms = 2 s
        // for one on INDEX_URI.
        for (int i = 0; i < 200 && !notified; i++) {
            Thread.sleep(10);
            for (ShadowContentResolver.NotifiedUri each : resolver.getNotifiedUris()) {
                notified |= SmartLockSearchIndexablesProvider.INDEX_URI.equals(each.uri);
            }
        }
        assertTrue(notified);
    }

    @Test
    public void summariesShowTheCountsAndOnBodyState() {
        // One trusted device and two places give the singular and plural summaries; the on-body
        // flag shows as On.
        storeDevice(app);
        storePlace(app, "Home", "39.9");
        storePlace(app, "Office", "40.1");
        ConfigStore.getInstance().putBoolean("smart_lock_onbody_enable", true);
        open();
        assertEquals("1 trusted device", row("trust_devices_key_bluetooth").getSummary().toString());
        assertEquals("2 trusted places", row("trust_places_key").getSummary().toString());
        assertEquals("On", row("trust_onbody_key").getSummary().toString());
    }

    @Test
    public void summariesShowNoneOrOffAndThePlacesRowGoesWhenPlacesAreOff() {
        storeDevice(app);
        // Place checking is on with no places, so its summary says none; device checking at -1
        // shows Off even with a device stored.
        ConfigStore.getInstance().putInt("trust_place_checked", 1);
        ConfigStore.getInstance().putInt("trust_device_checked", -1);
        open();
        assertEquals("No trusted places", row("trust_places_key").getSummary().toString());
        assertEquals("Off", row("trust_devices_key_bluetooth").getSummary().toString());
        assertEquals("Off", row("trust_onbody_key").getSummary().toString());

        // Devices back on with all tables empty give No trusted devices, and place_enable false in
        // the loaded config drops the places row from the newly built screen.
        ConfigStore.getInstance().putInt("trust_device_checked", 1);
        SmartLockDbUtil.clearAllTables(app);
        ConfigStore.getInstance().loadConfig("{\"place_enable\":\"false\"}");
        open();
        assertEquals("No trusted devices", row("trust_devices_key_bluetooth").getSummary().toString());
        assertNull(row("trust_places_key"));
    }

    @Test
    public void eachRowOpensItsPageOnceUntilTheScreenIsBack() {
        ConfigStore.getInstance().putInt("smart_lock_config_enable", 1);
        open();
        Class<?>[] pages = {OnBodyActivity.class, TrustPlacesActivity.class, TrustBluetoothDevicesActivity.class};
        String[] keys = {"trust_onbody_key", "trust_places_key", "trust_devices_key_bluetooth"};
        // Each row opens its page; tapping the next row at once, wrapping to the first after the
        // last, starts nothing, and pause then resume lets a row open again.
        for (int i = 0; i < keys.length; i++) {
            tap(row(keys[i]));
            Intent started = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(pages[i].getName(), started.getComponent().getClassName());
            tap(row(keys[(i + 1) % keys.length]));
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pagesFollowTheRotationSettingOnTabletsAndStayPortraitOnPhones() {
        open();
        // A phone stays portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());

        // With rotation on and the tablet feature set, the page follows the user's rotation;
        // turning rotation off is picked up once the looper idles and returns it to portrait.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        OplusFeatureConfigManager.getInstance().setFeature("oplus.hardware.type.tablet", true);
        try {
            open();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_USER, controller.get().getRequestedOrientation());
            Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        } finally {
            // The feature flag lives in a getInstance singleton that reset does not clear, so it
            // is turned back off here.
            OplusFeatureConfigManager.getInstance().setFeature("oplus.hardware.type.tablet", false);
        }
    }
}
