/*
 * Snaps a horizontally scrolling COUIRecyclerView so that, once a scroll settles, the item nearest
 * the center or the start edge lines up with it, and estimates the snap distance for a fling.
 * attachToRecyclerView must come first; setSnapMode then registers a scroll listener whose idle
 * callback runs snapToTarget, which asks findSnapView for the target view and smooth-scrolls by
 * the pixel offset. calculateDistanceToFinalSnap turns a velocity into a jump of whole positions
 * using the average child span from computeDistancePerChild. The layout manager and a horizontal
 * OrientationHelper are cached and rebuilt when the RecyclerView's manager changes, and RTL is
 * read from the context's resource configuration.
 */
package recyclerview.snap;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This class controls the snapping of each item to a position inside the
 * {@link COUIRecyclerView}.
 */
public class SnapHelper {

    /**
     * No snapping.
     */
    private static final int SNAP_MODE_DEFAULT = 0;
    /**
     * The start edge of an item is snapped to the start edge of the RecyclerView.
     */
    private static final int SNAP_MODE_START = 1;
    /**
     * The center of an item is snapped to the center of the RecyclerView.
     */
    private static final int SNAP_MODE_CENTER = 2;
    private COUIRecyclerView recyclerView;
    /**
     * Meant to hold one of the three constants above, but setSnapMode stores any int; findSnapView
     * returns null for every value other than SNAP_MODE_START and SNAP_MODE_CENTER, so other
     * values never snap.
     */
    private int snapMode = SNAP_MODE_DEFAULT;
    /**
     * Only snapToTarget reads this, and there false stops snapping in center mode alone; start
     * mode snaps regardless.
     */
    private boolean snapEnabled = true;

    // The interpolator used for the underlying scroll animation.
    private Interpolator interpolator = null;
    /**
     * Takes effect only together with a non-null interpolator; a zero duration makes
     * smoothScrollBy fall back to the RecyclerView's default animation.
     */
    private int scrollDuration = 0;

    /**
     * Set in attachToRecyclerView; while it is null, isRtl reports left-to-right.
     */
    private Context context;

    /**
     * Always a horizontal helper, even for a vertical manager, because getOrientationHelper only
     * calls createHorizontalHelper.
     */
    private OrientationHelper layoutHelper;

    /**
     * Cache filled by getCurrentLayoutManager; the helpers that take a manager parameter use that
     * argument instead of this field.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The cached helper is rebuilt whenever its getLayoutManager() no longer returns the given
     * manager.
     */
    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {

        if (layoutHelper == null || layoutHelper.getLayoutManager() != layoutManager) {
            layoutHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return layoutHelper;
    }
    /**
     * Re-reads the RecyclerView's manager on each call, so a swapped manager is picked up; it
     * returns null when none is set and throws if attachToRecyclerView has not run.
     */
    private RecyclerView.LayoutManager getCurrentLayoutManager() {
        if (layoutManager == null || layoutManager != recyclerView.getLayoutManager()) {
            layoutManager = recyclerView.getLayoutManager();
        }
        return layoutManager;
    }


    /**
     * Average span per position over attached children, skipping position -1, position 0 and
     * position layoutManager.getItemCount() - 1. It returns 1 when nothing usable remains or the
     * span is zero, so callers never divide by zero. Example: positions 3 to 5 spanning 100 to 400
     * give 300 / 3 = 100.
     */
    private float computeDistancePerChild(final RecyclerView.LayoutManager layoutManager,
            final OrientationHelper helper) {
            View minPosView = null;
            View maxPosView = null;
            int minPos = Integer.MAX_VALUE;
            int maxPos = Integer.MIN_VALUE;
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return 1f;
            }

            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.getChildAt(i);
                final int pos = layoutManager.getPosition(child);
                if (pos == RecyclerView.NO_POSITION) {
                    continue;
                }
                if (pos == layoutManager.getItemCount() - 1
                    || pos == 0) {
                    continue;
                }

                if (pos < minPos) {
                    minPos = pos;
                    minPosView = child;
                }
                if (pos > maxPos) {
                    maxPos = pos;
                    maxPosView = child;
                }
            }

            if (minPosView == null || maxPosView == null) {
                return 1f;
            }

            // Taking the smaller start and the larger end covers the whole span whichever side the
            // higher position lies on, for example when higher positions sit further left.
            int start = Math.min(helper.getDecoratedStart(minPosView), helper.getDecoratedStart(maxPosView));
            int end = Math.max(helper.getDecoratedEnd(minPosView), helper.getDecoratedEnd(maxPosView));
            int distance = end - start;
            if (distance == 0) {
                return 1f;
            }
            return (1f * distance / (maxPos - minPos + 1));

    }
    /**
     * The child center comes from the manager's decorated left and measured width, without
     * margins, while the list center comes from the helper. Example: start padding 0 and total
     * space 1080 give a center of 540; a child at left 400 with width 300 has its center at 550, a
     * distance of 10. Because the comparison is strict, ties keep the earlier child index.
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        final int center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = layoutManager.getDecoratedLeft(child) + layoutManager.getDecoratedMeasuredWidth(child) / 2;
            int absDistance = Math.abs(childCenter - center);

            /** if child center is closer than previous closest, set it as closest  */
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * In RTL the start line is the end after padding, and each child's decorated end is compared
     * with it; otherwise decorated starts are compared with the start after padding. The smallest
     * absolute gap wins, and ties keep the earliest index.
     */
    private View findStartView(RecyclerView.LayoutManager layoutManager,
            OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        // when on full scrolled position for LinearLayoutManager fix item snapping
        if (layoutManager instanceof LinearLayoutManager) {
            // Returns null, so no start snap happens, when the first or the last completely visible
            // position equals layoutManager.getItemCount() - 1.
            int firstChildPosition =
                ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            boolean firstChildPositionIsLast = firstChildPosition == layoutManager.getItemCount() - 1;
            int lastChildPosition =
                ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            boolean lastChildPositionIsLast = lastChildPosition == layoutManager.getItemCount() - 1;
            if (firstChildPositionIsLast || lastChildPositionIsLast) {
                return null;
            }
        }

        View closestChild = null;
        final int startLen = isRtl(context) ? helper.getEndAfterPadding() : helper.getStartAfterPadding();
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart = isRtl(context) ? helper.getDecoratedEnd(child) : helper.getDecoratedStart(child);
            int absDistance = Math.abs(childStart - startLen);

            /** if child start is closer than previous closest, set it as closest  */
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * Only stores the view and its context; no listener is added until setSnapMode runs.
     * setSnapMode, detachFromRecyclerView and calculateDistanceToFinalSnap all dereference the
     * stored view.
     */
    public void attachToRecyclerView(COUIRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = this.recyclerView.getContext();
    }

    /**
     * Resetting the mode to SNAP_MODE_DEFAULT makes snapIfNeeded do nothing; the stored view and
     * context are kept.
     */
    public void detachFromRecyclerView() {
        snapMode = SNAP_MODE_DEFAULT;
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Reads the direction from the context's resource configuration, not from the RecyclerView's
     * own layout direction.
     */
    private boolean isRtl(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().getLayoutDirection()
            == View.LAYOUT_DIRECTION_RTL;
    }

    /** Smoothly scrolls the RecyclerView, using the custom interpolator and
     * duration when both are set.
     *
     * @param dx x-distance to scroll by
     * @param dy y-distance to scroll by
     */
    private void smoothScrollBy(int dx, int dy) {
        if (interpolator != null && scrollDuration != 0) {
            recyclerView.smoothScrollBy(dx, dy, interpolator, scrollDuration);
        } else {
            recyclerView.smoothScrollBy(dx, dy);
        }
    }

    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Returns null unless layoutManager.canScrollHorizontally() is true, and always returns null
        // in SNAP_MODE_DEFAULT.
        if (layoutManager.canScrollHorizontally()) {
            if (snapMode == SNAP_MODE_CENTER) {
                return findCenterView(layoutManager, getOrientationHelper(layoutManager));
            } else if (snapMode == SNAP_MODE_START) {
                return findStartView(layoutManager, getOrientationHelper(layoutManager));
            }
        }

        return null;
    }

    /**
     * Get current Snap Mode
     *
     * @return current Snap Mode
     */
    public int getSnapMode() {
        return snapMode;
    }

    /**
     * A snap fires only on an idle state that follows real movement, so a touch that never scrolls
     * does not snap. The snap's own smooth scroll also sets scrolled, so when it settles
     * snapToTarget runs once more; it then normally finds an offset of at most 1 pixel, which ends
     * the cycle.
     */
    private final RecyclerView.OnScrollListener scrollListener =
        new RecyclerView.OnScrollListener() {
            boolean scrolled = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled) {
                    scrolled = false;
                    snapToTarget();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx != 0 || dy != 0) {
                    scrolled = true;
                }
            }
        };

    /**
     * Scrolls only horizontally: the vertical amount passed to smoothScrollBy is always 0.
     */
    private void snapToTarget() {
        if (!snapEnabled && snapMode == SNAP_MODE_CENTER) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = getCurrentLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int offset = 0;
        if (snapMode == SNAP_MODE_CENTER) {
            // Example: start padding 0 and total space 1080 give a snap line of 540; a snap view
            // starting at 500 with measurement 200 has its center at 600, so the offset is 60.
            int snapLine = getOrientationHelper(layoutManager).getStartAfterPadding()
                + (getOrientationHelper(layoutManager).getTotalSpace()/2);
            int lastPosition = layoutManager.getItemCount() -1;
            // For position 0 and the last position, the target moves to half the snap view's
            // measurement from the start or end after padding, with the two swapped in RTL.
            if (layoutManager.getPosition(snapView) == 0) {
                if (isRtl(context)) {
                    snapLine = getOrientationHelper(layoutManager).getEndAfterPadding()
                        - (getOrientationHelper(layoutManager).getDecoratedMeasurement(snapView)/2);
                } else {
                    snapLine = getOrientationHelper(layoutManager).getStartAfterPadding()
                        + (getOrientationHelper(layoutManager).getDecoratedMeasurement(snapView)/2);
                }
            }
            // This check runs after the position-0 check, so a list with a single item uses the
            // last-position line.
            if (layoutManager.getPosition(snapView) == lastPosition)  {
                if (isRtl(context)) {
                    snapLine = getOrientationHelper(layoutManager).getStartAfterPadding()
                        + (getOrientationHelper(layoutManager).getDecoratedMeasurement(snapView)/2);
                } else {
                    snapLine = getOrientationHelper(layoutManager).getEndAfterPadding()
                        - (getOrientationHelper(layoutManager).getDecoratedMeasurement(snapView)/2);
                }
            }
            // For position 0 in LTR the two half measurements cancel, leaving decorated start
            // minus start after padding, so the first item aligns to the start edge rather than
            // the center; the last item likewise aligns its end with the end after padding.
            offset = (getOrientationHelper(layoutManager).getDecoratedStart(snapView)
                + (getOrientationHelper(layoutManager).getDecoratedMeasurement(snapView)/2)) - snapLine;

            // Offsets of one pixel or less are ignored; this absorbs rounding from the halved
            // measurements and stops the listener from snapping again and again.
            if (Math.abs(offset) > 1) {
                smoothScrollBy(offset, 0);
            }
        } else if (snapMode == SNAP_MODE_START) {
            if (isRtl(context)) {
                // Example: a decorated end of 1100 and an end after padding of 1080 give an offset
                // of 20.
                offset = getOrientationHelper(layoutManager).getDecoratedEnd(snapView)
                    - getOrientationHelper(layoutManager).getEndAfterPadding();
            } else {
                offset = getOrientationHelper(layoutManager).getDecoratedStart(snapView)
                    - getOrientationHelper(layoutManager).getStartAfterPadding();
            }
            if (Math.abs(offset) > 1) {
                smoothScrollBy(offset, 0);
            }
        }
    }

    /**
     * Removing before adding keeps the listener registered only once, however often the mode
     * changes. The listener stays registered even for SNAP_MODE_DEFAULT, where snapToTarget finds
     * no view and does nothing.
     */
    public void setSnapMode(int snapMode) {
        this.snapMode = snapMode;
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void snapIfNeeded() {
        // Runs the same snap as the idle listener, without needing a preceding scroll.
        if (snapMode != SNAP_MODE_DEFAULT) {
            snapToTarget();
        }
    }

    /**
     * Velocity divided by distancePerChild gives the number of positions to jump. For example, 250
     * / 100 = 2.5 rounds to 3, and the sign flips when vectorForEnd.x is negative. The cast throws
     * ClassCastException if the manager does not implement ScrollVectorProvider.
     */
    public int calculateDistanceToFinalSnap(int velocity) {
        RecyclerView.LayoutManager layoutManager = getCurrentLayoutManager();
        // A null manager throws here, because its item count is read without a check.
        int itemCount = layoutManager.getItemCount();
        if(itemCount == 0) {
            return -1;
        }
        // findSnapView returns null for a manager that cannot scroll horizontally and for
        // SNAP_MODE_DEFAULT, so both cases return -1 here.
        View closestView = findSnapView(layoutManager);
        if(closestView == null) {
            return -1;
        }
        int pos = layoutManager.getPosition(closestView);
        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;

        // The vector toward the last position gives the layout direction: a negative x means the
        // end lies toward smaller x, so the jump is negated.
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);

        if (vectorForEnd == null) {
            return -1;
        }
        OrientationHelper helper = getOrientationHelper(layoutManager);
        final float distancePerChild;
        int deltaJump = 0;
        if (layoutManager.canScrollHorizontally()) {
            distancePerChild = computeDistancePerChild(layoutManager, helper);
            float deltaSteps = velocity/distancePerChild;
            // Math.round rounds halves upward, so 2.5 becomes 3 while -2.5 becomes -2.
            deltaJump = Math.round(deltaSteps);
            if (vectorForEnd.x < 0) {
                deltaJump = - deltaJump;
            }
        } else {
            distancePerChild = 1;
        }
        int targetPos = pos + deltaJump;
        // No jump, or a target outside 0 to itemCount - 1, yields -1.
        if (targetPos == pos || targetPos < 0 || targetPos >= itemCount) {
            return -1;
        }
        if (snapMode == SNAP_MODE_CENTER) {
            // When the closest view is the first item, the last attached child becomes the
            // reference; when it is the last item, the first attached child does; otherwise the
            // closest view itself is used. The reference center is shifted by (targetPos minus
            // reference position) times distancePerChild, and then the snap line is subtracted.
            View startSnapView = null;
            if (layoutManager.getPosition(closestView) == 0 && layoutManager.getChildCount() != 0) {
                startSnapView = layoutManager.getChildAt(layoutManager.getChildCount() -1);
            }
            if (layoutManager.getPosition(closestView) == itemCount - 1 && layoutManager.getChildCount() != 0) {
                startSnapView = layoutManager.getChildAt(0);
            }
            int snapLine = helper.getStartAfterPadding() + (helper.getTotalSpace()/2);
            int startPosition = 0;
            int startDistance = 0;
            if (startSnapView != null) {
                // In RTL the distance is negated, so higher positions are treated as lying toward
                // smaller x.
                if (isRtl(context)) {
                    startDistance = -(int)(1f * (targetPos - layoutManager.getPosition(startSnapView))
                        * distancePerChild);
                } else {
                    startDistance = (int) (1f * (targetPos - layoutManager.getPosition(startSnapView))
                        * distancePerChild);
                }
                startPosition = (helper.getDecoratedStart(startSnapView) + (helper.getDecoratedMeasurement(startSnapView)/2))
                    + startDistance;
            } else {
                if (isRtl(context)) {
                    startDistance = -(int)(1f * (targetPos - layoutManager.getPosition(closestView))
                        * distancePerChild);
                } else {
                    startDistance = (int) (1f * (targetPos - layoutManager.getPosition(closestView))
                        * distancePerChild);
                }
                startPosition = (helper.getDecoratedStart(closestView) + (helper.getDecoratedMeasurement(closestView)/2))
                    + startDistance;
            }


            // Example, LTR: a reference at position 3 with start 400 and measurement 200 has its
            // center at 500; targetPos 5 and distancePerChild 100 add 200, giving 700; subtracting
            // a snap line of 540 returns 160.
            return startPosition - snapLine;
        } else if (snapMode == SNAP_MODE_START) {
            int snapLine = isRtl(context)
                ? helper.getEndAfterPadding() : helper.getStartAfterPadding();
            int startPosition = isRtl(context)
                ? helper.getDecoratedEnd(closestView) : helper.getDecoratedStart(closestView);
            int startDistance = isRtl(context)
                ? -(int)(1f * (targetPos - pos)
                    * distancePerChild) : (int)(1f * (targetPos - pos)
                    * distancePerChild);
            // Example, LTR: a closest view starting at 20, start after padding 0, targetPos minus
            // pos of 3 and distancePerChild 100 give 20 + 300 - 0 = 320.
            return startPosition + startDistance - snapLine;
        }
        return -1;
    }
}
