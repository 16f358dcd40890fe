/*
 * Checks OutsideTouchListener on a dialog's outer view. An ACTION_UP inside the content view is
 * not consumed and is not passed to the dialog. An ACTION_UP outside the content reaches the
 * dialog's onTouchEvent as ACTION_OUTSIDE, while an outside ACTION_DOWN arrives unchanged.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OutsideTouchListenerTest {

    @Test
    public void outsideUpReachesDialogAsOutsideWhileInsideTouchDoesNot() {
        List<Integer> seen = new ArrayList<>();
        // The dialog records the action of every event that reaches onTouchEvent, so the test can
        // see what the listener forwarded and in what order.
        Dialog dialog = new Dialog(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                seen.add(event.getAction());
                return true;
            }
        };
        FrameLayout outer = new FrameLayout(dialog.getContext());
        FrameLayout content = new FrameLayout(dialog.getContext());
        // The content view gets android.R.id.content and covers 100 to 300 on both axes. The test
        // treats (200, 200) as inside it and (10, 10) as outside.
        content.setId(android.R.id.content);
        outer.addView(content);
        content.layout(100, 100, 300, 300);
        OutsideTouchListener listener = new OutsideTouchListener(dialog, new Rect(0, 50, 0, 0));

        assertFalse(listener.onTouch(outer, event(MotionEvent.ACTION_UP, 200, 200)));
        assertEquals(0, seen.size());

        // Sends an outside UP and then an outside DOWN. The recorded list shows the UP was turned
        // into ACTION_OUTSIDE and the DOWN kept its action.
        listener.onTouch(outer, event(MotionEvent.ACTION_UP, 10, 10));
        listener.onTouch(outer, event(MotionEvent.ACTION_DOWN, 10, 10));
        assertEquals(List.of(MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_DOWN), seen);
    }

    /**
     * Builds an event with equal down and event times at the current uptime and meta state 0.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
