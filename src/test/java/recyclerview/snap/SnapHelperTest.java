/*
 * Drives SnapHelper on a real layout under Robolectric. A horizontal list is laid out,
 * smooth-scrolled by 130 px and left to settle. The left edge of one item then shows where the
 * scroll snapped. Snap mode 1 is expected to bring the nearest item to the start, and mode 2 to
 * centre it.
 */
package recyclerview.snap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnapHelperTest {

    /** Twenty items, 100 px wide each, in a 350 px wide horizontal list scrolled by 130 px. */
    private static LinearLayoutManager scrollWithSnapMode(int snapMode) {
        // setup takes the activity through create, start and resume, so the list is measured and
        // laid out once it becomes the content view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        COUIRecyclerView list = new COUIRecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(350, 100));
        SnapHelper snapHelper = new SnapHelper();
        snapHelper.attachToRecyclerView(list);
        snapHelper.setSnapMode(snapMode);
        // Idling first lets layout and the snap helper's attachment finish before the scroll
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        // After 130 px, item 1 spans -30 to 70, item 2 spans 70 to 170 and item 3 spans 170 to
        // 270.
        list.smoothScrollBy(130, 0);
        // Three idles of 3 seconds each let the smooth scroll, and any snap scroll that follows
        // it, run to the end.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        return layoutManager;
    }

    @Test
    public void aScrollEndsWithTheNearestItemSnappedToStartOrCenter() {
        // In start mode, item 1's left edge is 30 px from the start and item 2's is 70 px away, so
        // item 1 snaps to left 0.
        assertEquals(0, scrollWithSnapMode(1).findViewByPosition(1).getLeft());
        // In centre mode, the list centre is 175, item 2's centre is 120 (55 away) and item 3's is
        // 220 (45 away). Item 3 wins and is centred at left 175 - 50 = 125.
        assertEquals(175 - 50, scrollWithSnapMode(2).findViewByPosition(3).getLeft());
    }
}
