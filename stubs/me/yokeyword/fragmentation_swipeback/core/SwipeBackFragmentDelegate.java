// Stand-in for Fragmentation(x)'s swipeback module (me.yokeyword.fragmentation_swipeback): wraps a fragment's view in a
// SwipeBackLayout.
package me.yokeyword.fragmentation_swipeback.core;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.SwipeBackLayout;

public class SwipeBackFragmentDelegate {
    private final Fragment fragment;
    private SwipeBackLayout swipeBackLayout;
    private View content;

    public SwipeBackFragmentDelegate(ISwipeBackFragment swipeBackFragment) {
        this.fragment = (Fragment) swipeBackFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        swipeBackLayout = new SwipeBackLayout(fragment.requireContext());
    }

    public View attachToSwipeBack(View view) {
        content = view;
        swipeBackLayout.attachToFragment(fragment, view);
        return swipeBackLayout;
    }

    /** A page without a background of its own gets one, so the page below doesn't show through it. */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (content != null && content.getBackground() == null) {
            content.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Empty here; the library passes this on to its SwipeBackLayout.
     */
    public void onDestroyView() {
    }

    /**
     * Ignores the flag here; the library tells its layout when the fragment becomes hidden.
     */
    public void onHiddenChanged(boolean hidden) {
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

    public void setParallaxOffset(float offset) {
        swipeBackLayout.setParallaxOffset(offset);
    }
}
