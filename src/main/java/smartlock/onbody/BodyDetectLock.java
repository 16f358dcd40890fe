/*
 * Keeps a body-detection smart lock active while the device keeps moving, using the one-shot
 * significant-motion trigger sensor. A lock event that follows an unlock calls start, which marks
 * the lock active and arms the sensor; each trigger re-arms it, refreshes lastActiveTime and
 * restarts a 60-second countdown whose expiry closes the lock. One second after each arming, a
 * Timer calls isActiveMode, which closes the lock once more than 60 seconds have passed since the
 * last activity. Unlock and no-lock events, or a missing sensor, also close it, and most entry
 * points first re-read the enable flag from ConfigStore.
 */
package smartlock.onbody;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.CountDownTimer;

import java.util.Timer;
import java.util.TimerTask;

import config.ConfigStore;
import app.lock.ActiveLockController;
import app.util.SmartLockLog;

public class BodyDetectLock extends ActiveLockController {

  private static final String LOG_TAG = "OnBodyDetect";

  private static final long TIMEOUT = 60 * 1000;

  /**
   * Starts true so that the first lock event starts detection; later lock events before an unlock
   * only refresh lastActiveTime.
   */
  private boolean unlocked = true;

  private long lastActiveTime;



  public BodyDetectLock(Context context) {
    super(context);
    tag = LOG_TAG;
  }

  /**
   * Both the interval and the total are TIMEOUT, so only onFinish matters; the same object is also
   * the monitor that guards sensor registration.
   */
  private final CountDownTimer timeoutTimer = new CountDownTimer(TIMEOUT, TIMEOUT) {

    @Override
    public void onTick(long millisUntilFinished) {
      // do nothing
    }

    @Override
    public void onFinish() {
      SmartLockLog.debug(LOG_TAG, "Release sensor for CountDownTimer time up.");

      BodyDetectLock.this.close();
    }
  };

  /**
   * Android trigger sensors disarm after firing once, so each trigger calls registerSensor to
   * listen again.
   */
  private TriggerEventListener triggerListener = new TriggerEventListener() {
    @Override public void onTrigger(TriggerEvent event) {

      SmartLockLog.debug(LOG_TAG, "registerSensor--TriggerEventListener--event:" + event);
      lastActiveTime = System.currentTimeMillis();
      registerSensor();
    }
  };

  private SensorManager sensorManager;
  private Sensor sensor;
  private Timer timer;

  /**
   * Each call restarts the 60 s countdown and schedules an isActiveMode check after 1 s. With no
   * significant-motion sensor present, the lock closes instead.
   */
  private void registerSensor() {
    synchronized (timeoutTimer) {
      if(sensor == null) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
      }
      SmartLockLog.debug(LOG_TAG, "registerSensor--mSensor:" + sensor);
      if(sensor != null) {
        sensorManager.requestTriggerSensor(triggerListener, sensor);
        lastActiveTime = System.currentTimeMillis();
        timeoutTimer.cancel();
        timeoutTimer.start();
        if(timer == null) {
          timer = new Timer();
        }
        timer.schedule(new TimerTask() {
          @Override
          public void run() {
            isActiveMode();
          }
        }, 1000);
      } else {
        close();
      }
    }
  }

  /**
   * Clearing sensor makes the next registerSensor fetch the SensorManager and the sensor again.
   */
  private void unregisterSensor() {
    synchronized (timeoutTimer) {
      if (sensor != null) {
        if(timer != null) {
          timer.cancel();
          timer.purge();
          timer = null;
        }
        sensorManager.cancelTriggerSensor(triggerListener, sensor);
        timeoutTimer.cancel();
        lastActiveTime = System.currentTimeMillis();
        sensor = null;
        sensorManager = null;
      }
    }
  }

  @Override
  public void onLockStateChanged(int newState) {
    if(!isBodyDetectEnabled()) {
      return;
    }
    // 65538: unlock, 65537: lock, 65539: no lock
    if(newState == 65538) {
      SmartLockLog.debug(LOG_TAG, "update, unlock");
      unlocked = true;
      close();
    } else if(newState == 65537) {
      SmartLockLog.debug(LOG_TAG, "update, lock");
      if(unlocked) {
        unlocked = false;
        start();
      } else {
        lastActiveTime = System.currentTimeMillis();
      }
    } else if(newState == 65539) {
      SmartLockLog.debug(LOG_TAG, "update, nolock");
      close();
    }
    super.onLockStateChanged(newState);
  }

  @Override
  public boolean isActiveMode() {
    if(!isBodyDetectEnabled() || !active) {
      return false;
    }

    // Example: activity at time t and a check at t + 61000 ms give 61000 > 60000, so the lock goes
    // inactive and closes.
    if (lastActiveTime == 0) {
      lastActiveTime = System.currentTimeMillis();
    }
    SmartLockLog.info(LOG_TAG, "isActiveMode()-->" + (System.currentTimeMillis() - (lastActiveTime)));
    if ((System.currentTimeMillis() - lastActiveTime) > TIMEOUT) {
      SmartLockLog.info(LOG_TAG, "isActiveMode()-->false.");
      active = false;
      close();
    }

    return active;
  }

  @Override
  public int getType() {
    return 1;
  }

  @Override
  public void close() {

    // While detection is disabled, only the sensor is released; active and super.close are left
    // untouched.
    if(!isBodyDetectEnabled()) {
      unregisterSensor();
      return;
    }

    active = false;
    unregisterSensor();

    super.close();
  }


  /**
   * Each call also overwrites the inherited state field.
   */
  public boolean isBodyDetectEnabled() {
    // 65537: enabled state, 65536: disabled state
    if(ConfigStore.getInstance().getBoolean("smart_lock_onbody_enable")) {
      state = 65537;
      return true;
    } else {
      state = 65536;
      return false;
    }
  }

  @Override
  public int getCount() {
    return isBodyDetectEnabled() ? 1 : 0;
  }

  @Override
  public void start() {
    if(!isBodyDetectEnabled()) {
      return;
    }
    active =true;
    registerSensor();
    super.start();
  }
}
