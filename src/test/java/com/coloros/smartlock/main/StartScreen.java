/*
 * Runs the app's launch as a single Robolectric test with native graphics at a fixed phone
 * configuration. It resets the singletons, reruns Application.onCreate, starts MainActivity,
 * applies a top status-bar inset, and lets the main looper settle. It then prints the toolbar
 * title and the main fragment's preference tree, and renders the decor view into a 1080×1920 PNG.
 * The printing comes after the idle so that work posted during startup has filled the screen.
 */
package com.coloros.smartlock.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;
import app.res.TestSingletons;
import com.coloros.smartlock.R;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: opens the launcher, prints the main screen, writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartScreen {

    @Test
    public void show() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // onCreate is called again after the reset so that the app's startup code runs against the
        // freshly cleared singletons.
        TestSingletons.reset(app);
        app.onCreate();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric draws no status bar; a device's 24 dp one reaches the page as an inset.
        View root = activity.getWindow().getDecorView();
        // The inset only sets the top edge. It is dispatched before the idle so the following
        // layout pass already accounts for it.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsetsIgnoringVisibility(WindowInsets.Type.statusBars(), Insets.of(0, 63, 0, 0)).build());
        // Runs the fragment commit and any other work posted during setup; without it the fragment
        // lookup below could find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        MainFragment fragment = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        print(fragment.getPreferenceScreen(), "");

        // Exact measure specs followed by layout give every view a real size; drawing without them
        // would render zero-sized views into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream fails if target/ does
        // not exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
    }

    /**
     * Prints one line per row and recurses into groups with two more spaces of indent. A checked
     * switch titled "A" with summary "B" prints "A | B [on]"; " (disabled)" is added only to
     * disabled rows that are not groups.
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference row = group.getPreference(i);
            String state = row instanceof TwoStatePreference
                    ? (((TwoStatePreference) row).isChecked() ? " [on]" : " [off]") : "";
            String summary = row.getSummary() != null ? " | " + row.getSummary() : "";
            System.out.println(indent + row.getTitle() + summary + state + (row.isEnabled() || row instanceof PreferenceGroup ? "" : " (disabled)"));
            if (row instanceof PreferenceGroup) {
                print((PreferenceGroup) row, indent + "  ");
            }
        }
    }
}
