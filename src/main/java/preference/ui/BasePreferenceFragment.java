/*
 * Base for settings screens built on a preference list: onCreateView wires the toolbar and app
 * bar, and subclasses supply the title through getTitle. The app bar's inset listener pads it by
 * the status bar height. Then, in posted callbacks, it pads the list by the bar's measured height
 * and scrolls the list to the top, so the first row starts below the bar. The startPage helpers
 * launch another activity, optionally passing a title and an id as extras.
 */
package preference.ui;

import uikit.PreferenceFragmentBase;
import app.res.DrawableIds;
import com.coloros.smartlock.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import theme.ColorResolver;
import app.util.SmartLockLog;

import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

public abstract class BasePreferenceFragment extends PreferenceFragmentBase {
    private AppBarLayout appBarLayout;
    /**
     * Last measured app bar height, set only in updateAppBarPadding.
     */
    private int appBarHeight;
    private COUIToolbar toolbar;
    /**
     * Cleared in onDestroyView; nothing in this class sets it to true.
     */
    protected boolean isLoaded;

    public abstract String getTitle();

    /**
     * Posted rather than called directly, because the measured height is only current after the
     * bar has been laid out with its new top padding.
     */
    private void updateAppBarPadding() {
        appBarHeight = appBarLayout.getMeasuredHeight();
        SmartLockLog.debug("BasePreferenceFragment", "getMeasuredHeight = " + appBarHeight);
        View view = getListView();
        if (view != null) {
            view.setPadding(0, appBarHeight, 0, 0);
        }
    }

    private void onBackClick(View v) {
        requireActivity().finish();
    }

    /**
     * Uses the status bar inset even while the bar is hidden, and reacts only when it differs from
     * the current top padding, so repeated dispatches of the same value post no work. The insets
     * are returned unconsumed.
     */
    private WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
        int top = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars()).top;
        if (top != v.getPaddingTop()) {
            v.setPadding(0, top, 0, 0);
            postUpdateAppBarPadding();
            postScrollToTop();
        }
        return windowInsets;
    }

    private void scrollToTop() {
        RecyclerView recyclerView = getListView();

        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void postUpdateAppBarPadding() {
        if (appBarLayout != null) {
            appBarLayout.post(this::updateAppBarPadding);
        }
    }

    private void postScrollToTop() {
        RecyclerView recyclerView = getListView();
        if (recyclerView != null) {
            recyclerView.post(this::scrollToTop);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Without an activity nothing else is set up, leaving toolbar and appBarLayout null.
        if (activity == null) {
            return rootView;
        }
        // Enables nested scrolling so the list's scrolling can be dispatched to a nested-scrolling
        // parent.
        ViewCompat.setNestedScrollingEnabled(getListView(), true);

        toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(DrawableIds.coui_back_arrow);
            toolbar.setTitle(getTitle());
            toolbar.setNavigationOnClickListener(this::onBackClick);
            toolbar.setBackgroundColor(ColorResolver.getAttrColor(activity, R.attr.couiColorBackgroundWithCard));
        }
        appBarLayout = rootView.findViewById(R.id.abl);
        if (appBarLayout != null) {
            appBarLayout.setBackgroundColor(ColorResolver.getAttrColor(activity, R.attr.couiColorBackgroundWithCard));
            // Fits-system-windows is off because onApplyWindowInsets applies the status bar
            // padding itself.
            appBarLayout.setFitsSystemWindows(false);
            appBarLayout.setOnApplyWindowInsetsListener(this::onApplyWindowInsets);
        }
        // The list container is cast to FrameLayout; applyPercentIndent acts only when it is the
        // percent-width layout type.
        TabletLayoutUtils.applyPercentIndent((FrameLayout) rootView.findViewById(android.R.id.list_container), activity);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a recreated view starts out as not loaded.
        isLoaded = false;
    }

    protected void startPage(Class pageClass) {
        startPageWithId(pageClass, null);
    }

    protected void startPageWithId(Class pageClass, String id) {
        final Intent intent = new Intent();
        intent.setClass(requireContext(), pageClass);
        // An empty or null id adds no placeID extra.
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra("placeID", id);
        }
        startActivity(intent);
    }

    protected void startPageWithTitle(Class pageClass, String title) {
        final Intent intent = new Intent();
        intent.setClass(requireContext(), pageClass);
        // The title extra is always added, even when it is null.
        intent.putExtra("pop_title", title);
        startActivity(intent);
    }

    protected void startPageWithTitleAndId(Class pageClass, String title, String id) {
        final Intent intent = new Intent();
        intent.setClass(requireContext(), pageClass);
        intent.putExtra("pop_title", title);
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra("placeID", id);
        }
        startActivity(intent);
    }
}
