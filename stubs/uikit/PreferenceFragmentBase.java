package uikit;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Stand-in for the UI library's preference fragment (not served by any registry):
 * PreferenceFragmentCompat. Its view is the layout res/layout/coui_preference_fragment.xml, which
 * the app theme names as the fragment layout: an AppBarLayout {@code abl} with a COUIToolbar
 * {@code toolbar} over the list container, a COUIPercentWidthFrameLayout.
 */
public abstract class PreferenceFragmentBase extends PreferenceFragmentCompat {

    /** Subclasses add their own screen; the library's fragment adds none. */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
