/*
 * One lazily started thread, SmartLockTasks, serves every post. Tasks therefore run one at a time
 * in posting order, and delayed ones run once they are due.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs work off the main thread, in order, on one background looper thread.
 */
public final class DelayedTasks {

    private static Handler handler;

    private DelayedTasks() {
    }

    /**
     * Synchronized so two first callers can't start two threads. The thread is never quit here.
     */
    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("SmartLockTasks");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void post(Runnable task) {
        handler().post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler().postDelayed(task, delayMillis);
    }
}
