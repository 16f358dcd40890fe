/*
 * Lets a dialog react to touches that land outside its content view. Touches inside the content
 * bounds are left to normal view handling. Other touches go to the dialog as a copy, with an up
 * action turned into ACTION_OUTSIDE.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {

    private final Dialog dialog;
    private final int insetLeft;
    private final int insetTop;
    private final int touchSlop;

    /**
     * The frame's left and top offsets are added to the content view's position so its bounds line
     * up with the touch coordinates.
     */
    public OutsideTouchListener(Dialog dialog, Rect displayFrame) {
        this.dialog = dialog;
        this.insetLeft = displayFrame.left;
        this.insetTop = displayFrame.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View outerView, MotionEvent event) {
        View contentView = outerView.findViewById(android.R.id.content);
        int contentLeft = this.insetLeft + contentView.getLeft();
        int contentRight = contentLeft + contentView.getWidth();
        int contentTop = this.insetTop + contentView.getTop();
        // Inside the content rectangle, return false so the view hierarchy handles the event as
        // usual.
        if(new RectF(contentLeft, contentTop, contentRight, contentTop + contentView.getHeight()).contains(event.getX(), event.getY())) {
            return false;
        }

        // Touches outside the content are forwarded as ACTION_OUTSIDE
        MotionEvent outsideEvent = MotionEvent.obtain(event);
        // Only ACTION_UP is rewritten; down and move events reach the dialog with their own
        // action.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        outerView.performClick();
        boolean handled = this.dialog.onTouchEvent(outsideEvent);
        // The copy from obtain is recycled once the dialog has used it; the original event is left
        // untouched.
        outsideEvent.recycle();
        return handled;
    }
}
