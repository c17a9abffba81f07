/*
 * Adds swipe-to-close to BaseActivity by forwarding lifecycle calls and settings to a
 * SwipeBackActivityDelegate. The activity also listens to its own swipe layout while it is
 * resumed. It hides the keyboard when a drag begins and logs each drag and edge event.
 */
package com.jalrevio.erp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.jalrevio.erp.utils.LogUtils;

import me.yokeyword.fragmentation.SwipeBackLayout;
import me.yokeyword.fragmentation_swipeback.core.ISwipeBackActivity;
import me.yokeyword.fragmentation_swipeback.core.SwipeBackActivityDelegate;

public abstract class BaseSwipeBackActivity extends BaseActivity implements ISwipeBackActivity, SwipeBackLayout.OnSwipeListener {

    /**
     * Created along with the activity and shared by every override here. It owns the
     * SwipeBackLayout that the getters and setters reach.
     */
    final SwipeBackActivityDelegate swipeBackDelegate = new SwipeBackActivityDelegate(this);

    @Override
    public void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard closes no matter which child view
        // has focus.
        View view = getWindow().getDecorView();
        if (view != null && view.getContext() != null) {
            final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base class has already set the content view before the
        // delegate sets up swipe support.
        swipeBackDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isStatusBarDark() {
        return true;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added here and removed in onPause, so drag callbacks reach this activity only while it
        // is in the foreground, and repeated resumes do not stack listeners.
        getSwipeBackLayout().addSwipeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getSwipeBackLayout().removeSwipeListener(this);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackDelegate.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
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

    @Override
    public void onDragStateChange(int state) {
        // 1: dragging has started
        if (state == 1) {
            hideKeyboard();
        }
        // The state is logged on every change, not only when a drag starts.
        LogUtils.logDebug("onDragStateChange %d", state);
    }

    @Override
    public void onDragScrolled(float fractionAnchor) {
        // The float is turned into a string because the format uses %s.
        LogUtils.logDebug("onDragScrolled %s", fractionAnchor + "");
    }

    @Override
    public void onEdgeTouch(int edgeFlag) {
        LogUtils.logDebug("onEdgeTouch %d", edgeFlag);
    }

    @Override
    public boolean swipeBackPriority() {
        // Only forwards the delegate's answer.
        return swipeBackDelegate.swipeBackPriority();
    }
}
