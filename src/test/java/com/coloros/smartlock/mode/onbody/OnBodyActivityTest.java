/*
 * Robolectric tests for the on-body page, OnBodyActivity with its OnBodyFragment. Setup adds a
 * significant-motion sensor and starts the app through PageTestSupport, which returns the list of
 * lock-screen callbacks. The tests check that switching on always goes through a confirmation
 * dialog while switching off happens at once, and that both changes reach the
 * "smart_lock_onbody_enable" config value, the manager's active mode, and the callbacks. They also
 * check the settings and assistant entry keys behind the credential check.
 */
package com.coloros.smartlock.mode.onbody;

import static com.coloros.smartlock.mode.PageTestSupport.answerCredentialCheck;
import static com.coloros.smartlock.mode.PageTestSupport.click;
import static com.coloros.smartlock.mode.PageTestSupport.gateIntent;
import static com.coloros.smartlock.mode.PageTestSupport.idle;
import static com.coloros.smartlock.mode.PageTestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import androidx.preference.SwitchPreferenceCompat;
import app.res.SmartLockManager;
import com.coloros.smartlock.R;
import com.coloros.smartlock.mode.PageTestSupport;
import config.ConfigStore;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class OnBodyActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final SmartLockManager manager = SmartLockManager.getInstance();
    private List<String> events;
    private OnBodyActivity activity;

    @Before
    public void setUp() throws Exception {
        // The sensor is added before the app starts so it is already present when the manager
        // initialises and the page opens.
        shadowOf(context.getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_SIGNIFICANT_MOTION));
        events = PageTestSupport.startApp(context);
    }

    /**
     * Idling after setup runs the fragment's posted startup work before the switch is looked up.
     */
    private void open(Intent intent) {
        activity = Robolectric.buildActivity(OnBodyActivity.class, intent).setup().get();
        idle();
    }

    private OnBodyFragment fragment() {
        return (OnBodyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private SwitchPreferenceCompat onBodySwitch() {
        return fragment().findPreference("onbody_enable_key");
    }

    /** The switch ignores a change within 500 ms of the last one, on the wall clock. */
    private void toggleLater() throws Exception {
        Field lastToggle = OnBodyFragment.class.getDeclaredField("lastToggleTime");
        lastToggle.setAccessible(true);
        lastToggle.set(fragment(), 0L);
    }

    @Test
    public void switchOnAsksFirstThenTurnsOnBodyOnAndOffTurnsItOffAtOnce() throws Exception {
        open(new Intent(context, OnBodyActivity.class));
        SwitchPreferenceCompat onBody = onBodySwitch();
        // Switching on first shows a dialog, and declining it leaves both the switch and the
        // stored value off.
        onBody.performClick();
        idle();
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(onBody.isChecked());
        assertFalse(ConfigStore.getInstance().getBoolean("smart_lock_onbody_enable"));

        toggleLater();
        onBody.performClick();
        idle();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(onBody.isChecked());
        assertTrue(ConfigStore.getInstance().getBoolean("smart_lock_onbody_enable"));
        // The value 65537 is passed to setModeAll as given. After the call the manager reports an
        // active smart-lock mode with active mode 1, and exactly one "1 open" callback has been
        // recorded by then.
        manager.setModeAll(65537);
        assertTrue(manager.isSmartLockActiveMode());
        assertEquals(1, manager.getActiveMode());
        assertEquals(List.of("1 open"), events);

        toggleLater();
        // Switching off needs no dialog. The switch, the stored value, and the active mode all
        // drop at once, and "1 close" follows.
        onBody.performClick();
        idle();
        assertFalse(onBody.isChecked());
        assertFalse(ConfigStore.getInstance().getBoolean("smart_lock_onbody_enable"));
        assertFalse(manager.isSmartLockActiveMode());
        assertEquals(List.of("1 open", "1 close"), events);
    }

    @Test
    public void settingsKeyAsksForTheCredentialAndACancelCloses() {
        // A confirmed credential keeps the page open, while a cancelled one finishes it.
        open(gateIntent(context, OnBodyActivity.class, ":settings:fragment_args_key", "onbody_enable_key"));
        answerCredentialCheck(activity, Activity.RESULT_OK);
        assertFalse(activity.isFinishing());

        open(gateIntent(context, OnBodyActivity.class, ":settings:fragment_args_key", "onbody_enable_key"));
        answerCredentialCheck(activity, Activity.RESULT_CANCELED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void assistantKeysTurnOnBodyOnThroughTheDialogAndOffAfterTheCredential() {
        // The overall flag starts at -1, and a confirmed credential on the "true" key sets it to
        // 1. The on-body switch still stays off until the dialog is accepted.
        ConfigStore.getInstance().putInt("smart_lock_config_enable", -1);
        open(gateIntent(context, OnBodyActivity.class, ":settings:fragment_xiaobu_key", "trust_body_key_true"));
        answerCredentialCheck(activity, Activity.RESULT_OK);
        assertEquals(1, ConfigStore.getInstance().getInt("smart_lock_config_enable"));
        assertFalse(onBodySwitch().isChecked());
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(onBodySwitch().isChecked());
        assertTrue(ConfigStore.getInstance().getBoolean("smart_lock_onbody_enable"));

        // The "false" key turns on-body off right after the credential, without a dialog. Across
        // both openings exactly one open and one close callback are recorded.
        open(gateIntent(context, OnBodyActivity.class, ":settings:fragment_xiaobu_key", "trust_body_key_false"));
        answerCredentialCheck(activity, Activity.RESULT_OK);
        assertFalse(onBodySwitch().isChecked());
        assertFalse(ConfigStore.getInstance().getBoolean("smart_lock_onbody_enable"));
        assertEquals(List.of("1 open", "1 close"), events);
    }
}
