package android.app;

import android.content.ComponentName;
import android.os.RemoteException;

/**
 * Stand-in for the device framework's activity manager extension (not served by any registry): it
 * answers the top activity it is told, or null.
 */
public class OplusActivityManager {

    private static ComponentName topActivity;

    public static void setTopActivityComponentName(ComponentName componentName) {
        topActivity = componentName;
    }

    public ComponentName getTopActivityComponentName() throws RemoteException {
        return topActivity;
    }
}
