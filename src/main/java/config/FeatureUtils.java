package config;

import preference.ui.TabletLayoutUtils;

/**
 * Device features that the screens and repositories ask about.
 */
public final class FeatureUtils {

    private FeatureUtils() {
    }

    public static boolean isLargeScreen() {
        return TabletLayoutUtils.isTablet();
    }
}
