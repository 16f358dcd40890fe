/*
 * Base screen for preference pages. It first takes the parent's orientation handling, then
 * inflates base_activity, sets light system bars and adjusts the window layout when the navigation
 * bar is hidden. It then installs an insets listener on large screens or when the taskbar feature
 * is enabled, and applies the theme last.
 */
package com.coloros.smartlock.base;

import android.content.Context;
import android.graphics.Insets;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import com.coloros.smartlock.R;

import com.coloros.smartlock.mode.places.BaseMapPreferenceFragment;
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils;

import app.util.WindowStyleUtils;
import app.util.WindowUtils;

import preference.ui.BasePreferenceFragment;

import config.FeatureUtils;

import v2.DisplayUtils;

public class BasePreferenceActivity extends BaseOrientationActivity {

    protected BasePreferenceFragment settingsHelper;
    protected BaseMapPreferenceFragment mapFragment;
    protected Context context;
    protected String tag = "BasePreferenceActivity";

    /**
     * Reads the navigation bar inset even when the bar is hidden. A bottom inset under 30dp, such
     * as a 20dp gesture bar, gives zero bottom padding; a 48dp bar gives padding equal to its
     * pixel height. Returning the view's own result keeps the normal inset handling.
     */
    private WindowInsets applyNavigationBarPadding(View v, WindowInsets insets) {
        Insets sys = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
        if (sys.bottom < DisplayUtils.dpToPx(30.0f, getResources())) {
            v.setPadding(v.getPaddingStart(), v.getPaddingTop(), v.getPaddingEnd(), 0);
        } else {
            v.setPadding(v.getPaddingStart(), v.getPaddingTop(), v.getPaddingEnd(), sys.bottom);
        }
        return v.onApplyWindowInsets(insets);
    }

    public void setupInsetsListener() {
        // Without this condition the content root keeps the default inset handling and gets no
        // extra bottom padding.
        if (FeatureUtils.isLargeScreen() || AppFeatureProviderUtils.isFeatureEnabled(getContentResolver(), "com.android.launcher.TASKBAR_ENABLE")) {

            findViewById(android.R.id.content)
                    .setOnApplyWindowInsetsListener((view, insets) -> applyNavigationBarPadding(view, insets));
        }
    }

    protected void disableTransition(boolean disable) {
        if (disable) {
            // Zero for both animations removes the pending transition. It only takes effect when
            // called right after startActivity or finish.
            overridePendingTransition(0, 0);
        }
    }

    protected Boolean isNavigationBarHidden() {
        return WindowUtils.isNavigationBarHidden(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calling super first sets the requested orientation before any content is inflated.
        super.onCreate(savedInstanceState);

        // Set before the layout is inflated so subclasses can use it from here on.
        this.context = this;
        setContentView(R.layout.base_activity);

        WindowStyleUtils.setLightSystemBars(this);

        if (isNavigationBarHidden()) {
            WindowStyleUtils.setSystemWindowLayout(this, false);
        }

        setupInsetsListener();

        com.coui.appcompat.theme.ThemeHelper.getInstance().applyTheme(this);
    }
}
