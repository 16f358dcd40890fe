package com.oplus.content;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the device framework's feature registry (not served by any registry): a plain set
 * of feature names, empty unless a caller enables one.
 */
public class OplusFeatureConfigManager {

    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();
    private final Set<String> features = new HashSet<>();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        return features.contains(name);
    }

    public void setFeature(String name, boolean enabled) {
        if (enabled) {
            features.add(name);
        } else {
            features.remove(name);
        }
    }
}
