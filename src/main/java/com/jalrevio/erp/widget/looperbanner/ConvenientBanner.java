/*
 * Shows CBPageAdapter pages in a full-size CBLoopViewPager, turns them on a timer and reports taps
 * as data positions. setViewPagerAdapter, and setCanLoop once an adapter is set, push the loop
 * flag to both adapter and pager and then jump to the pager's first data item. startTurning posts
 * turnTask, which reposts itself while turning is true, and touches pause and restart it.
 */
package com.jalrevio.erp.widget.looperbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.jalrevio.erp.widget.looperbanner.adapter.CBPageAdapter;
import com.jalrevio.erp.widget.looperbanner.view.CBLoopViewPager;

/**
 * Banner of pages made by a CBPageAdapter: it can loop, turn to the next page on its own every
 * few seconds (paused while a finger is down), and reports taps with the data position.
 */
public class ConvenientBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final CBLoopViewPager viewPager;
    private final int touchSlop;
    private CBPageAdapter<?> adapter;
    private boolean canLoop = true;
    private boolean turning = false;
    private long turningTime;
    private OnItemClickListener onItemClickListener;
    private float downX;
    private float downY;

    /**
     * Advances one page with wraparound and reposts itself: with 6 pages on page 5, (5 + 1) % 6 =
     * 0. When turning is off, no adapter is set or there is at most one page, it stops without
     * reposting.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning && adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        viewPager = new CBLoopViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ConvenientBanner setViewPagerAdapter(CBPageAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setViewPager(viewPager);
        adapter.setLoop(canLoop);
        viewPager.setCanLoop(canLoop);
        viewPager.setAdapter(adapter);
        // Must follow setAdapter, because getFirstItem reads the real count from the pager's
        // adapter. For example, 3 data items while looping give item 3, and any call before an
        // adapter is set gives 0.
        viewPager.setCurrentItem(viewPager.getFirstItem(), false);
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        viewPager.setCanLoop(canLoop);
        if (adapter != null) {
            adapter.setLoop(canLoop);
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(viewPager.getFirstItem(), false);
        }
        return this;
    }

    public ConvenientBanner setManualPageable(boolean manualPageable) {
        viewPager.setCanScroll(manualPageable);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public ConvenientBanner startTurning(long turningTime) {
        stopTurning();
        this.turningTime = turningTime;
        turning = true;
        postDelayed(turnTask, turningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Cancels the pending turn so the page doesn't move under the finger, while
                // turning itself stays true.
                removeCallbacks(turnTask);
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an up within touchSlop of the down point on both axes, and
                // getRealPosition maps the pager's item back to a data index.
                if (onItemClickListener != null && adapter != null && adapter.getRealCount() > 0
                        && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    onItemClickListener.onItemClick(adapter.getRealPosition(viewPager.getCurrentItem()));
                }
                // fall through: turning goes on after the finger is lifted
            case MotionEvent.ACTION_CANCEL:
                if (turning) {
                    // Removing first keeps at most one pending task, and the full delay restarts
                    // from the moment the finger lifts.
                    removeCallbacks(turnTask);
                    postDelayed(turnTask, turningTime);
                }
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Returning true while a listener is set keeps this view receiving the rest of the
        // gesture, ACTION_UP included, even when no child consumed ACTION_DOWN.
        return handled || onItemClickListener != null;
    }
}
