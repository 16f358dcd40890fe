/*
 * Declares a scroller contract for fling-driven lists: ways to start a timed scroll or a bounded
 * fling, optionally with overscroll limits; a boolean computeScrollOffset step; readers for the
 * current position, velocity, final Y and duration; and calls that adjust a running animation
 * (final X, friction, interpolator, distance scale, spring-back, abort and edge-reached notices).
 */
package recyclerview.snap;

import android.view.animation.Interpolator;

public interface FlingScroller {

    int getCurrX();

    int getCurrY();

    void setFinalX(int newX);

    boolean isFinished();

    void setInterpolator(Interpolator interpolator);
    
    void setFriction(float friction);

    boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY);

    void abortAnimation();

    void notifyHorizontalEdgeReached(int startX, int finalX, int overX);

    void notifyVerticalEdgeReached(int startY, int finalY, int overY);

    void startScroll(int startX, int startY, int dx, int dy, int duration);

    void startScroll(int startX, int startY, int dx, int dy);

    void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
            int maxY, int overX, int overY);

    void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
            int maxY);

    boolean computeScrollOffset();

    float getCurrVelocity();

    int getFinalY();

    int getDuration();

    void setDistanceScale(float scale);

    float getCurrentVelocityScale();
}
