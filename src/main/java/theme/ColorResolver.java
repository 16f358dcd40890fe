/*
 * Wraps MaterialColors.getColor. Since the fallback is 0, a missing attribute cannot be told apart
 * from a fully transparent theme colour.
 */
package theme;

import android.content.Context;

import com.google.android.material.color.MaterialColors;

/**
 * Reads colours from the current theme.
 */
public final class ColorResolver {

    private ColorResolver() {
    }

    /** The colour that the theme gives the attribute, 0 when it gives none. */
    public static int getAttrColor(Context context, int attr) {
        return MaterialColors.getColor(context, attr, 0);
    }
}
