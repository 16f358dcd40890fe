/*
 * Checks that the receiver resets smart lock when the lock-screen password goes, and only once the
 * device is no longer secure. setUp starts from fresh singletons with one stored place, lets init
 * turn the smart_lock_enable setting on and marks places checked. Each broadcast is sent,
 * delivered by idling the main looper, then followed by a wait for the receiver's background task.
 * A secure device leaves everything as it was; an insecure one clears the config, place table and
 * setting and puts the on-body and place detectors into mode 65536.
 */
package com.coloros.smartlock.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.provider.Settings;
import app.model.PlaceInfo;
import app.model.SmartLockDbUtil;
import app.res.SmartLockManager;
import app.res.TestSingletons;
import app.util.DelayedTasks;
import config.ConfigStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartLockReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final SmartLockManager manager = SmartLockManager.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSingletons.reset(context);
        PlaceInfo place = new PlaceInfo();
        place.setPlaceName("home");
        place.setPlaceType("amap_map");
        place.setLocation("39.99", "116.48");
        SmartLockDbUtil.addPlaceInfo(context, place);
        manager.init(context);
        // With a place stored, init has already turned the secure setting on; the reset below is
        // seen against this 1.
        assertEquals(1, Settings.Secure.getInt(context.getContentResolver(), "smart_lock_enable", 0));
        ConfigStore.getInstance().putInt("trust_place_checked", 1);
    }

    @After
    public void tearDown() {
        manager.closeAll();
    }

    /** Sends the broadcast as the system does and waits for the receiver's background task. */
    private void send(String action) throws InterruptedException {
        context.sendBroadcast(new Intent(action));
        // The receiver runs on the main looper, so that is idled first; the latch is posted
        // afterwards so it queues behind the receiver's task.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        DelayedTasks.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * The three values setUp left: place checking on, one place, setting on.
     */
    private void assertUntouched() {
        assertEquals(1, ConfigStore.getInstance().getInt("trust_place_checked"));
        assertEquals(1, SmartLockDbUtil.getPlaceInfoList(context).size());
        assertEquals(1, Settings.Secure.getInt(context.getContentResolver(), "smart_lock_enable", 0));
    }

    @Test
    public void passwordRemovedOnAnInsecureDeviceResetsEverything() throws Exception {
        KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsDeviceSecure(true);
        send("oppo.intent.action.PASSWORD_QUALITY_UNSPECIFIED");
        send("android.intent.action.USER_PRESENT");
        assertUntouched();

        // Only once the device is insecure does the second password action reset.
        shadowOf(keyguard).setIsDeviceSecure(false);
        send("oplus.intent.action.settings.PASSWORD_QUALITY_UNSPECIFIED");
        assertEquals(0, ConfigStore.getInstance().getInt("trust_place_checked"));
        assertEquals(0, SmartLockDbUtil.getPlaceInfoList(context).size());
        assertEquals(0, Settings.Secure.getInt(context.getContentResolver(), "smart_lock_enable", 0));
        assertEquals(65536, manager.getDetect(1).getMode());
        assertEquals(65536, manager.getDetect(256).getMode());
    }
}
