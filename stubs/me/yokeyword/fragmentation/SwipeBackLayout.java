// Stand-in for Fragmentation(x)'s swipe-back layout (me.yokeyword.fragmentation): wraps a page; dragging it from the
// left edge past a third of its width (or flinging it right) closes the page: pops the fragment or finishes the
// activity. While a fragment is dragged, the page below it shows, shifted by the parallax offset.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.core.ISwipeBackActivity;

public class SwipeBackLayout extends FrameLayout {

    /** How much of the width, from the left edge, starts a drag: all, half, or a thin edge. */
    public enum EdgeLevel {
        MAX, MED, MIN
    }

    public interface OnSwipeListener {
        /** ViewDragHelper states: 0 idle, 1 dragging, 2 settling. */
        void onDragStateChange(int state);

        void onEdgeTouch(int edgeFlag);

        /** 0 when the page is in place, 1 when it is dragged off. */
        void onDragScrolled(float scrollPercent);
    }

    private final List<OnSwipeListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private FragmentActivity activity;
    private Fragment fragment;
    private View content;
    private View behind;
    private boolean enabled = true;
    private float edgeFraction;
    private int edgeWidth;
    private float parallaxOffset = 0.3f;
    private float downX;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeWidth = (int) (20 * getResources().getDisplayMetrics().density);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void attachToActivity(FragmentActivity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    public void attachToFragment(Fragment fragment, View view) {
        this.fragment = fragment;
        removeAllViews();
        addView(view);
        content = view;
    }

    public void addSwipeListener(OnSwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(OnSwipeListener listener) {
        listeners.remove(listener);
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    public void setEdgeLevel(EdgeLevel edgeLevel) {
        edgeFraction = edgeLevel == EdgeLevel.MAX ? 1f : edgeLevel == EdgeLevel.MED ? 0.5f : 0f;
    }

    public void setEdgeLevel(int widthPixel) {
        edgeWidth = widthPixel;
        edgeFraction = 0f;
    }

    public void setParallaxOffset(float offset) {
        parallaxOffset = offset;
    }

    /** A fragment swipes back only over one below it; an activity only while it gives its own swipe priority. */
    private boolean canSwipe() {
        if (!enabled || content == null) {
            return false;
        }
        if (fragment != null) {
            return fragment.isAdded() && fragment.getParentFragmentManager().getBackStackEntryCount() > 0;
        }
        return activity instanceof ISwipeBackActivity && ((ISwipeBackActivity) activity).swipeBackPriority();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return canSwipe() && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSwipe()) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /** The fragment under the dragged one in its container, whose view is hidden until the drag shows it. */
    private View findBehindView() {
        List<Fragment> fragments = fragment.getParentFragmentManager().getFragments();
        for (int i = fragments.indexOf(fragment) - 1; i >= 0; i--) {
            Fragment below = fragments.get(i);
            if (below.getId() == fragment.getId() && below.getView() != null) {
                return below.getView();
            }
        }
        return null;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean fromEdge = child == content && downX <= Math.max(edgeWidth, edgeFraction * getWidth());
            if (fromEdge) {
                for (OnSwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onEdgeTouch(ViewDragHelper.EDGE_LEFT);
                }
                behind = fragment == null ? null : findBehindView();
                if (behind != null) {
                    behind.setVisibility(VISIBLE);
                }
            }
            return fromEdge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        /**
         * Unlike Fragmentation's own layout, this stub only shifts the page below and notifies
         * listeners as the page moves; Fragmentation also draws a shadow at the page's edge and a
         * scrim over the page below, both fading as the drag goes on, and this stub draws neither.
         */
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            float fraction = getWidth() == 0 ? 0f : (float) left / getWidth();
            if (behind != null) {
                behind.setTranslationX(-parallaxOffset * getWidth() * (1 - fraction));
            }
            for (OnSwipeListener listener : new ArrayList<>(listeners)) {
                listener.onDragScrolled(fraction);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean away = xvel > 0 || releasedChild.getLeft() > getWidth() / 3;
            dragHelper.settleCapturedViewAt(away ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (OnSwipeListener listener : new ArrayList<>(listeners)) {
                listener.onDragStateChange(state);
            }
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            boolean away = content.getLeft() >= getWidth();
            if (behind != null) {
                behind.setTranslationX(0);
                if (!away) {
                    behind.setVisibility(GONE);
                }
                behind = null;
            }
            if (!away) {
                return;
            }
            if (fragment != null) {
                fragment.getParentFragmentManager().popBackStack();
            } else {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
