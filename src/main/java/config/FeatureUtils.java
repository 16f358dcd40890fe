/*
 * Static queries: the large-screen check defers to TabletLayoutUtils.isTablet, and pod support
 * asks the package manager whether any installed app serves the authority of
 * TrustDeviceUtils.baseUri.
 */
package config;

import android.content.Context;

import app.util.TrustDeviceUtils;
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

    /**
     * True when the earphone provider is installed: its paired earbuds can be trusted, and its
     * "Paired-" placeholder rows are left out of the lists.
     */
    public static boolean isPodPlatformSupported(Context context) {
        // A null context answers false instead of throwing.
        return context != null && context.getPackageManager()
                .resolveContentProvider(TrustDeviceUtils.baseUri.getAuthority(), 0) != null;
    }
}
