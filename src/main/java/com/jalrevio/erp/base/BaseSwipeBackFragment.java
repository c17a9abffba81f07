/*
 * Adds swipe-to-close to BaseFragment. The view built by the parent is wrapped in a swipe layout
 * that is owned by a SwipeBackFragmentDelegate, and lifecycle calls are forwarded to it. Once the
 * view exists, enabling follows isSwipeBackEnabled and the fragment listens for drags. The
 * listener is removed when the view is torn down. Setters log and then delegate.
 */
package com.jalrevio.erp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.jalrevio.erp.utils.LogUtils;

import me.yokeyword.fragmentation.SwipeBackLayout;
import me.yokeyword.fragmentation_swipeback.core.ISwipeBackFragment;
import me.yokeyword.fragmentation_swipeback.core.SwipeBackFragmentDelegate;

public abstract class BaseSwipeBackFragment extends BaseFragment implements ISwipeBackFragment, SwipeBackLayout.OnSwipeListener {

    /**
     * Created with the fragment; every override here reaches the swipe layout through it.
     */
    final SwipeBackFragmentDelegate swipeBackDelegate = new SwipeBackFragmentDelegate(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackDelegate.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent's view is wrapped, so the swipe layout becomes the fragment's root view.
        return attachToSwipeBack(super.onCreateView(inflater, container, savedInstanceState));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delegate sees the view first. Then the subclass's choice is applied, and then the
        // listener is added, so drag callbacks can't arrive before setup ends.
        swipeBackDelegate.onViewCreated(view, savedInstanceState);
        swipeBackDelegate.setSwipeBackEnable(isSwipeBackEnabled());
        getSwipeBackLayout().addSwipeListener(this);
    }

    /**
     * Whether this page can be swiped away; subclasses override it.
     */
    protected boolean isSwipeBackEnabled() {
        // Read only once per view creation in onViewCreated. Later changes need
        // setSwipeBackEnable.
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        swipeBackDelegate.onDestroyView();
        super.onDestroyView();
        // Runs after super.onDestroyView and still reaches the layout through the delegate, so the
        // listener added in onViewCreated is released for each view.
        getSwipeBackLayout().removeSwipeListener(this);
    }

    @Override
    public View attachToSwipeBack(View view) {
        return swipeBackDelegate.attachToSwipeBack(view);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackDelegate.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        /**
         * 该fragments是不是可以滑动的呢？
         */
        LogUtils.logDebug("该fragments是不是可以滑动的呢？ %s", enable + "");
        // The change is logged before it is passed on.
        swipeBackDelegate.setSwipeBackEnable(enable);
    }

    @Override
    public void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel) {
        swipeBackDelegate.setEdgeLevel(edgeLevel);
    }

    @Override
    public void setEdgeLevel(int widthPixel) {
        swipeBackDelegate.setEdgeLevel(widthPixel);
    }

    /**
     *
     * @param parallaxOffset 视差偏移
     */
    @Override
    public void setParallaxOffset(@FloatRange(from = 0.0, to = 1.0) float parallaxOffset) {
        LogUtils.logDebug("fragments的偏移可以滑动的呢？ %s", parallaxOffset + "");
        // The annotation limits values to 0.0 through 1.0. The value is logged and then handed to
        // the delegate unchecked.
        swipeBackDelegate.setParallaxOffset(parallaxOffset);
    }

    @Override
    public void onDragStateChange(int state) {
        // 1: dragging has started
        if (state == 1) {
            // Closes the keyboard so it does not stay open over a page that is sliding away.
            hideSoftInput();
        }
        LogUtils.logDebug("onDragStateChange %d", state);
    }

    @Override
    public void onDragScrolled(float fractionAnchor) {
        LogUtils.logDebug("onDragScrolled %s", fractionAnchor + "");
    }

    @Override
    public void onEdgeTouch(int edgeFlag) {
        LogUtils.logDebug("onEdgeTouch %d", edgeFlag);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwarded so the delegate can react when the fragment is shown or hidden.
        swipeBackDelegate.onHiddenChanged(hidden);
    }
}
