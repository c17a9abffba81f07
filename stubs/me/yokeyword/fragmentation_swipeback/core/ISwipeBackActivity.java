// Stand-in for Fragmentation(x)'s swipeback module (me.yokeyword.fragmentation_swipeback): an activity closed by a swipe.
package me.yokeyword.fragmentation_swipeback.core;

import me.yokeyword.fragmentation.SwipeBackLayout;

public interface ISwipeBackActivity {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel);

    void setEdgeLevel(int widthPixel);

    /** true while the activity's own swipe goes before its fragments' swipes. */
    boolean swipeBackPriority();
}
