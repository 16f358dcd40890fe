/*
 * Robolectric tests for SelfAliveManager's repeating alarm. With the exact-alarm permission
 * granted and smart_lock_config_enable set to 1, loopSelfAliveEnable schedules an alarm one hour
 * ahead, and each firing is expected to schedule the next until the setting becomes 0. Without the
 * permission nothing is scheduled. Alarms are fired through ShadowAlarmManager, and the main
 * looper is idled so the receiver's work is done before the checks.
 */
package com.coloros.smartlock.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class SelfAliveReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // The manager is given the test application, the same context whose AlarmManager shadow
        // the tests inspect.
        SelfAliveManager.setContext(context);
        alarms = shadowOf(context.getSystemService(AlarmManager.class));
    }

    /** Fires the alarm as the system does: its broadcast reaches SelfAliveReceiver. */
    private void fire(ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hourlyAlarmIsReArmedByTheReceiverWhileEnabled() {
        shadowOf(context).grantPermissions(Manifest.permission.SCHEDULE_EXACT_ALARM);
        Settings.Secure.putInt(context.getContentResolver(), "smart_lock_config_enable", 1);
        SelfAliveManager.loopSelfAliveEnable(1, true);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 3600000 ms is one hour, so the first trigger is one hour after the current
        // elapsed-realtime clock.
        assertEquals(SystemClock.elapsedRealtime() + 3600000L, alarm.getTriggerAtMs());

        // The clock moves forward by that hour before firing, so the re-armed alarm's expected
        // time, now + 3600000, is two hours after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        fire(alarm);
        // Exactly one alarm remains: the fired one is gone and a single replacement has been
        // scheduled, not added on top.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(SystemClock.elapsedRealtime() + 3600000L, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // With the setting back at 0, the next firing is expected to schedule nothing.
        Settings.Secure.putInt(context.getContentResolver(), "smart_lock_config_enable", 0);
        fire(alarms.peekNextScheduledAlarm());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void withoutTheAlarmPermissionNothingIsScheduled() {
        // Unlike the first test, no SCHEDULE_EXACT_ALARM grant is made here.
        SelfAliveManager.loopSelfAliveEnable(1, true);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
