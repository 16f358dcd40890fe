/*
 * Base detector whose SmartLockDetector calls only log. setMode stores the mode and then hands it
 * to onLockStateChanged, which subclasses override to react to the new lock state.
 */
package app.lock;

import android.content.Context;

import app.util.SmartLockLog;
import detect.SmartLockDetector;

/**
 * Base of the detectors: keeps the last lock state handed in by setMode (65536 reset, 65537 lock,
 * 65538 unlock, 65539 no lock) and whether the detector is active.
 */
public abstract class ActiveLockController implements SmartLockDetector {

    protected Context context;
    protected String tag = "ActiveLockController";
    /**
     * Nothing in this class changes state after it starts at 65536; toString reports it next to
     * mode.
     */
    protected int state = 65536;
    protected boolean active;
    private int mode = 65536;

    public ActiveLockController(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        SmartLockLog.debug(tag, "start");
    }

    @Override
    public void close() {
        SmartLockLog.debug(tag, "close");
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        // The mode is stored before the callback, so an override that calls getMode already sees
        // the new value.
        onLockStateChanged(mode);
    }

    public void onLockStateChanged(int newState) {
        SmartLockLog.debug(tag, "onLockStateChanged: " + newState);
    }

    @Override
    public boolean isActiveMode() {
        return active;
    }

    @Override
    public String toString() {
        return tag + "{type=" + getType() + ", mode=" + mode + ", state=" + state + ", active=" + active + "}";
    }
}
