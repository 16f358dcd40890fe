/*
 * Keeps a stack of weak references to live activities. Lifecycle callbacks, installed on the
 * Application by register, push an activity when it is created and remove it when it is destroyed.
 * The stack is the only shared state, and the synchronized push and remove methods guard it.
 * Activities created before register is called are never recorded.
 */
package app.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityTracker {

    /**
     * Holds WeakReference entries so tracked activities can still be garbage collected, with the
     * most recently created activity on top.
     */
    private final Stack activityStack = new Stack();

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            pushActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    };

    private synchronized void pushActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.push(new WeakReference(activity));
    }

    /**
     * Scans from the top and removes only the first entry whose activity has the same simple class
     * name, so matching is by class rather than by instance: the topmost entry of that class goes.
     * Cleared references are skipped and left in place, and an exception on one entry moves the
     * scan on to the next.
     */
    private synchronized void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            try {
                WeakReference ref = (WeakReference) activityStack.get(i);
                if (ref != null) {
                    Activity tracked = (Activity) ref.get();
                    if (tracked != null && tracked.getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
                        activityStack.remove(i);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null application is ignored, and nothing gets tracked until this call installs the
     * callbacks.
     */
    public void register(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
