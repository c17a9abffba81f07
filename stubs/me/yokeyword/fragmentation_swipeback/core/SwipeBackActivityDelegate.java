// Stand-in for Fragmentation(x)'s swipeback module (me.yokeyword.fragmentation_swipeback): puts an activity's window
// content into a SwipeBackLayout.
package me.yokeyword.fragmentation_swipeback.core;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import me.yokeyword.fragmentation.SwipeBackLayout;

public class SwipeBackActivityDelegate {
    private final FragmentActivity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityDelegate(ISwipeBackActivity swipeBackActivity) {
        this.activity = (FragmentActivity) swipeBackActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    /** The content is set by now, so the layout can take it over. */
    public void onPostCreate(Bundle savedInstanceState) {
        swipeBackLayout.attachToActivity(activity);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    public void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel) {
        swipeBackLayout.setEdgeLevel(edgeLevel);
    }

    public void setEdgeLevel(int widthPixel) {
        swipeBackLayout.setEdgeLevel(widthPixel);
    }

    /** The activity swipes itself away only while no fragment has been started over its root fragments. */
    public boolean swipeBackPriority() {
        return activity.getSupportFragmentManager().getBackStackEntryCount() == 0;
    }
}
