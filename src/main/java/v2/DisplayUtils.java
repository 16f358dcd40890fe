/*
 * dpToPx multiplies by the display density, without rounding: 16 dp at density 2.0 gives 32.0 px.
 */
package v2;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Unit conversions for layout sizes.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static float dpToPx(float dp, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
