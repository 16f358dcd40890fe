/*
 * Detects a tablet from a device feature flag. On a tablet outside magic-window mode, it turns on
 * percent-based side indent for a percent-width frame layout; other layouts and devices are left
 * unchanged.
 */
package preference.ui;

import android.app.Activity;
import android.view.ViewGroup;

import com.coui.appcompat.grid.COUIPercentWidthFrameLayout;
import com.oplus.content.OplusFeatureConfigManager;

import kotlin.jvm.internal.Intrinsics;

import app.util.WindowUtils;

public final class TabletLayoutUtils {
    public static final TabletLayoutUtils INSTANCE = new TabletLayoutUtils();

    private TabletLayoutUtils() {
    }

    public static final boolean isTablet() {
        return OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.tablet");
    }

    public static final void applyPercentIndent(ViewGroup viewGroup, Activity activity) {
        // Null arguments throw at once through the Kotlin null checks.
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        Intrinsics.checkNotNullParameter(activity, "activity");
        if ((viewGroup instanceof COUIPercentWidthFrameLayout) && isTablet() && !WindowUtils.isInMagicWindow(activity)) {
            ((COUIPercentWidthFrameLayout) viewGroup).setPercentIndentEnabled(true);
        }
    }
}
