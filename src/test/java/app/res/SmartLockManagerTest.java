/*
 * Drives the app.res SmartLockManager singleton through Robolectric shadows of the sensor,
 * Bluetooth, location, connectivity and settings services, checking which detector keeps the phone
 * unlocked: on-body (active mode 1), trusted device (16) and trusted place (256). Each test starts
 * from TestSingletons.reset, stages the system state, then calls init and setModeAll and reads
 * isSmartLockActiveMode, getActiveMode, the database and the secure setting. Work the manager
 * hands to its background thread is waited for either by bounded polling or by a latch posted
 * through DelayedTasks. tearDown closes every detector and clears the static top-activity
 * component so nothing carries into the next test.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.OplusActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import aidl.SmartLockCallback;
import app.map.MapPlaceInfo;
import app.model.DeviceInfo;
import app.model.PlaceInfo;
import app.model.SmartLockDbUtil;
import app.util.DelayedTasks;
import config.ConfigStore;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowSensor;
import smartlock.onbody.BodyDetectLock;
import smartlock.trust.TrustDeviceDetector;

@RunWith(RobolectricTestRunner.class)
public class SmartLockManagerTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The instance is taken when the test object is built, before setUp runs, which is why
     * TestSingletons.reset clears this object's state instead of replacing it.
     */
    private final SmartLockManager manager = SmartLockManager.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSingletons.reset(context);
    }

    @After
    public void tearDown() {
        // The top-activity component is held statically, so it is cleared by hand after each test.
        manager.closeAll();
        OplusActivityManager.setTopActivityComponentName(null);
    }

    private void enableOnBody() {
        // On-body needs both a significant-motion sensor in the shadow SensorManager and the
        // config flag; the tests enable it only through this pair.
        shadowOf(context.getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_SIGNIFICANT_MOTION));
        ConfigStore.getInstance().putBoolean("smart_lock_onbody_enable", true);
    }

    private int secureSetting() {
        return Settings.Secure.getInt(context.getContentResolver(), "smart_lock_enable", 0);
    }

    @Test
    public void onBodyKeepsUnlockedWhileLockedUntilSixtySecondsWithoutMotionOrUnlock() throws Exception {
        enableOnBody();
        manager.init(context);
        // Mode 65537 starts on-body sensing here, and the detector then reports mode 1 as the
        // active one.
        manager.setModeAll(65537);
        assertTrue(manager.isSmartLockActiveMode());
        assertEquals(1, manager.getActiveMode());

        // Idling the main looper past 60 seconds with no motion event lets the detector's timeout
        // fire without a real clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(manager.isSmartLockActiveMode());

        // Sending 65538 then 65537 restarts sensing and makes it active again; 65538 on its own
        // then ends it at once.
        manager.setModeAll(65538);
        manager.setModeAll(65537);
        assertTrue(manager.isSmartLockActiveMode());
        manager.setModeAll(65538);
        assertFalse(manager.isSmartLockActiveMode());

        // Turning on-body off while it senses releases the sensor and its timer thread.
        manager.setModeAll(65537);
        // The timer is private, so it is read by reflection: non-null while sensing, null once
        // turnOff has run.
        Field timer = BodyDetectLock.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertNotNull(timer.get(manager.getDetect(1)));
        // turnOff is called on the other SmartLockManager class, showing that it reaches the
        // on-body detector held by this one.
        com.coloros.smartlock.main.SmartLockManager.companion.getInstance(context).turnOff();
        assertNull(timer.get(manager.getDetect(1)));
    }

    /**
     * Builds a shadow device that already reports a name and a live connection.
     */
    private BluetoothDevice bonded(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setConnected(true);
        return device;
    }

    /**
     * Enables the adapter, makes the given devices its whole bonded set and grants
     * BLUETOOTH_CONNECT so the detector can query it.
     */
    private void bond(BluetoothDevice... devices) {
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(devices)));
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @Test
    public void connectedTrustedDeviceKeepsUnlockedAndUntrustedConnectionIsStored() {
        BluetoothDevice watch = bonded("00:11:22:33:44:01", "Watch");
        bond(watch, bonded("00:11:22:33:44:02", "Car"));
        // Only the watch is stored as trusted; the car is bonded and connected but unknown to the
        // database.
        SmartLockDbUtil.addDeviceInfo(context, DeviceInfo.fromBluetoothDevice(watch, true, 0));

        manager.init(context);

        // init alone is enough: the connected trusted watch makes mode 16 active.
        assertTrue(manager.isSmartLockActiveMode());
        assertEquals(16, manager.getActiveMode());
        // The unknown car is recorded during init as an untrusted device with at least one
        // connection counted.
        List<DeviceInfo> untrusted = SmartLockDbUtil.getUntrustedDevices(context);
        assertEquals(1, untrusted.size());
        assertEquals("Car", untrusted.get(0).getDeviceName());
        assertTrue(untrusted.get(0).getConnectionTimes() > 0);

        // No re-init follows, so the inactive result shows the check reads the device's connection
        // state on each call.
        shadowOf(watch).setConnected(false);
        assertFalse(manager.isSmartLockActiveMode());
    }

    @Test
    public void thirdUntrustedConnectionCountsOnlyWithLauncherOnTopAndThenPromptsToAdd() {
        BluetoothDevice car = bonded("00:11:22:33:44:02", "Car");
        bond(car);
        // The count starts at 2, one short of the third connection that prompts.
        SmartLockDbUtil.addDeviceInfo(context, DeviceInfo.fromBluetoothDevice(car, false, 2));
        TrustDeviceDetector detector = new TrustDeviceDetector(context);

        // With no launcher on top, a start and close pass neither counts the connection nor starts
        // a service.
        detector.start();
        detector.close();
        assertEquals(2, SmartLockDbUtil.getDeviceInfo(context, "00:11:22:33:44:02").getConnectionTimes());
        assertNull(shadowOf(context).getNextStartedService());

        // With the launcher component on top, the same pass counts the third connection and starts
        // the add-device prompt service.
        OplusActivityManager.setTopActivityComponentName(new ComponentName("com.oppo.launcher", "Launcher"));
        detector.start();
        detector.close();
        assertEquals(3, SmartLockDbUtil.getDeviceInfo(context, "00:11:22:33:44:02").getConnectionTimes());
        Intent prompt = shadowOf(context).getNextStartedService();
        assertEquals("addDevice", prompt.getStringExtra("command"));
        assertEquals("bluetooth", prompt.getStringExtra("deviceType"));

        // The fourth connection is counted but prompts nothing, so only the third one prompts.
        detector.start();
        detector.close();
        assertEquals(4, SmartLockDbUtil.getDeviceInfo(context, "00:11:22:33:44:02").getConnectionTimes());
        assertNull(shadowOf(context).getNextStartedService());
    }

    /**
     * The type doubles as the name; latitude and longitude are stored as decimal strings.
     */
    private static PlaceInfo place(String type, double lat, double lng) {
        PlaceInfo place = new PlaceInfo();
        place.setPlaceName(type);
        place.setPlaceType(type);
        place.setLocation(String.valueOf(lat), String.valueOf(lng));
        return place;
    }

    /**
     * Clears every table first so each check sees exactly this one place.
     */
    private boolean activeWithOnly(PlaceInfo place) {
        SmartLockDbUtil.clearAllTables(context);
        SmartLockDbUtil.addPlaceInfo(context, place);
        return manager.isSmartLockActiveMode();
    }

    @Test
    public void storedPlaceNearTheLastFixKeepsUnlockedInItsOwnCoordinates() {
        // A GPS fix and its published GCJ-02 (amap) pair.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.990475);
        fix.setLongitude(116.481499);
        fix.setTime(System.currentTimeMillis());
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The stored places below are written in these converted coordinates, not in the raw fix.
        double gcjLat = 39.991754014757;
        double gcjLng = 116.487585177952;
        // Degrees of latitude per metre: one degree is about 111195 m on a mean Earth radius of
        // 6371 km, so 30 * metre moves a place about 30 m north.
        double metre = 1 / 111195.0;
        manager.init(context);

        // 30 m from the converted fix counts as near and gives mode 256; 80 m does not, so the
        // match radius lies between the two.
        PlaceInfo amap30 = place("amap_map", gcjLat + 30 * metre, gcjLng);
        assertTrue(activeWithOnly(amap30));
        assertEquals(256, manager.getActiveMode());
        assertFalse(activeWithOnly(place("amap_map", gcjLat + 80 * metre, gcjLng)));

        // The same place converted to the baidu_map type matches, while the unconverted numbers
        // stored under baidu_map do not: each place is read in its own type's coordinate system.
        MapPlaceInfo bd = amap30.toMapLocation(context, "baidu_map");
        assertTrue(activeWithOnly(place("baidu_map", bd.getLatitude(), bd.getLongitude())));
        assertFalse(activeWithOnly(place("baidu_map", gcjLat + 30 * metre, gcjLng)));

        // With place checking set to -1, even the matching place leaves the lock inactive.
        ConfigStore.getInstance().putInt("trust_place_checked", -1);
        assertFalse(activeWithOnly(amap30));
    }

    @Test
    public void lockAsksForAFreshFixAndTellsCallbacksWhetherItIsInATrustedPlace() throws Exception {
        // The callback arrives off the test thread, so the states are gathered in a concurrent
        // list.
        List<String> states = new CopyOnWriteArrayList<>();
        manager.registerCallback(new SmartLockCallback.Stub() {
            @Override
            public void onStateChanged(int state, String mode) {
                states.add(state + " " + mode);
            }
        });
        // 3 is LOCATION_MODE_HIGH_ACCURACY, so a GPS request is expected.
        Settings.Secure.putInt(context.getContentResolver(), "location_mode", 3);
        // This place uses the raw fix coordinates with type gps_fix.
        SmartLockDbUtil.addPlaceInfo(context, place("gps_fix", 39.990475, 116.481499));
        manager.init(context);
        manager.setModeAll(65537);

        LocationManager locationManager = context.getSystemService(LocationManager.class);
        // The request is made from a background thread; this polls up to 100 × 20 ms = 2 s for it,
        // then goes on either way.
        for (int i = 0; i < 100 && shadowOf(locationManager).getLocationRequests("gps").isEmpty(); i++) {
            Thread.sleep(20);
        }
        // 39.99025 lies 0.000225° of latitude, about 25 m, south of the stored place, close enough
        // to match.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.99025);
        fix.setLongitude(116.4815);
        shadowOf(locationManager).simulateLocation(fix);
        // Waits up to 2 s for the callback; the list must then hold exactly one state, mode 256
        // active.
        for (int i = 0; i < 100 && states.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("256 active"), states);
    }

    /** Waits for the tasks already posted to the app's background thread. */
    private static void awaitTasks() throws InterruptedException {
        // Fails the test if the posted countdown has not run within 5 seconds.
        CountDownLatch done = new CountDownLatch(1);
        DelayedTasks.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void networkOnlyFixIsAskedForAgainOnceTheNetworkIsBack() throws Exception {
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        // 2 is LOCATION_MODE_BATTERY_SAVING, the network-only mode, and the network provider is
        // enabled.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Settings.Secure.putInt(context.getContentResolver(), "location_mode", 2);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The online network info is kept aside and the active network set to null, so init runs
        // offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        manager.init(context);
        awaitTasks();

        // Back online, setModeAll starts a lock, and once the background queue drains a network
        // location request must exist.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        manager.setModeAll(65537);
        awaitTasks();
        assertFalse(shadowOf(locationManager).getLocationRequests("network").isEmpty());
    }

    @Test
    public void configOffUpdateEnabledStateAndResetFollowTheSettings() {
        enableOnBody();
        manager.init(context);
        manager.setModeAll(65537);
        // After setModeAll the smart_lock_enable secure setting reads 1.
        assertEquals(1, secureSetting());
        // The config value -1 turns the whole feature off and 1 turns it back on, read afresh by
        // each isSmartLockActiveMode call.
        ConfigStore.getInstance().putInt("smart_lock_config_enable", -1);
        assertFalse(manager.isSmartLockActiveMode());
        ConfigStore.getInstance().putInt("smart_lock_config_enable", 1);
        assertTrue(manager.isSmartLockActiveMode());

        // updateEnabledState recomputes the secure setting from config: with on-body off and
        // nothing else trusted it drops to 0.
        ConfigStore.getInstance().putBoolean("smart_lock_onbody_enable", false);
        manager.updateEnabledState();
        assertEquals(0, secureSetting());
        ConfigStore.getInstance().putBoolean("smart_lock_onbody_enable", true);
        manager.updateEnabledState();
        assertEquals(1, secureSetting());

        // A place is stored so that reset's clearing of the place table can be seen.
        SmartLockDbUtil.addPlaceInfo(context, place("amap_map", 1, 2));
        // reset writes the setting and both configs to their off values, empties the place table
        // and puts detector 16 into mode 65536.
        manager.reset();
        assertEquals(0, secureSetting());
        assertFalse(ConfigStore.getInstance().getBoolean("smart_lock_onbody_enable"));
        assertEquals(0, ConfigStore.getInstance().getInt("smart_lock_config_enable"));
        assertTrue(SmartLockDbUtil.getPlaceInfoList(context).isEmpty());
        assertEquals(65536, manager.getDetect(16).getMode());
        assertFalse(manager.isSmartLockActiveMode());
    }
}
