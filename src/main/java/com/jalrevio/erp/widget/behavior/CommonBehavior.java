package com.jalrevio.erp.widget.behavior;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * CoordinatorLayout behaviour of a floating button: it slides out below the screen's bottom
 * while the list scrolls down by more than the scroll threshold per step and distance threshold
 * in total, and slides back when the list scrolls up. fromView gives the behaviour of a view in a
 * CoordinatorLayout, installing one if it has none.
 */
public class CommonBehavior extends CoordinatorLayout.Behavior<View> {
    private int scrollThreshold = 0;
    private int distanceThreshold = 0;
    private long animationDuration = 200;
    private TimeInterpolator interpolator;
    private int scrolledDistance = 0;
    private boolean hidden = false;

    public static CommonBehavior fromView(View view) {
        CommonBehavior behavior = null;
        ViewGroup.LayoutParams params = view == null ? null : view.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
            if (lp.getBehavior() instanceof CommonBehavior) {
                behavior = (CommonBehavior) lp.getBehavior();
            } else {
                behavior = new CommonBehavior();
                lp.setBehavior(behavior);
            }
        }
        return behavior == null ? new CommonBehavior() : behavior;
    }

    public CommonBehavior setScrollThreshold(int scrollThreshold) {
        this.scrollThreshold = scrollThreshold;
        return this;
    }

    public CommonBehavior setDistanceThreshold(int distanceThreshold) {
        this.distanceThreshold = distanceThreshold;
        return this;
    }

    public CommonBehavior setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
        return this;
    }

    public CommonBehavior setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (Math.abs(dy) <= scrollThreshold) return;
        // Distance is counted in one direction; turning round starts the count again.
        if ((dy > 0) != (scrolledDistance > 0)) scrolledDistance = 0;
        scrolledDistance += dy;
        if (scrolledDistance > distanceThreshold && !hidden) {
            hidden = true;
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int margin = params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).bottomMargin : 0;
            animate(child, child.getHeight() + margin);
        } else if (scrolledDistance < -distanceThreshold && hidden) {
            hidden = false;
            animate(child, 0);
        }
    }

    private void animate(View child, float translationY) {
        child.animate().cancel();
        child.animate().translationY(translationY).setDuration(animationDuration).setInterpolator(interpolator).start();
    }
}
