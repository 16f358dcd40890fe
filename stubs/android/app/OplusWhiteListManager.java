package android.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device framework's background white list (not served by any registry): a plain
 * map of protected packages to their protection time.
 */
public class OplusWhiteListManager {

    private static final Map<String, Long> stageProtect = new HashMap<>();

    public OplusWhiteListManager(Context context) {
    }

    public void addStageProtectInfo(String packageName, long timeoutMillis) {
        stageProtect.put(packageName, timeoutMillis);
    }

    public void removeStageProtectInfo(String packageName) {
        stageProtect.remove(packageName);
    }
}
