/*
 * Filters BaseQuickAdapter item-child clicks so onChildClick runs only when more than mInterval
 * milliseconds have passed since the last accepted click. Ignored clicks do not restart the wait.
 * Each instance has its own timer, but every constructor call overwrites the static interval
 * shared by all instances.
 */
package com.jalrevio.erp.utils;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Calendar;

/**
 * 防止多次快速点击
 */
public abstract class ThrottleItemChildClickListener<T, K extends BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    private long lastClickTime = 0;
    public static int interval = 1000;//默认1秒
    private final int mInterval;

    public ThrottleItemChildClickListener(int interval) {
        ThrottleItemChildClickListener.interval = interval;
        this.mInterval = interval;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // With 1000: a click is accepted, one 600 ms later is ignored, and one 1100 ms after the
        // accepted click runs.
        if (nowTime - lastClickTime > mInterval) {
            lastClickTime = nowTime;
            onChildClick(adapter, view, position);
        }
    }

    public abstract void onChildClick(BaseQuickAdapter<T, K> adapter, View view, int position);
}
