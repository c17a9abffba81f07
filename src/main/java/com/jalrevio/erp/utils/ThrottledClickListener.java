package com.jalrevio.erp.utils;

import android.view.View;

import java.util.Calendar;

/**
 * 按钮点击事件节流时间
 */
public abstract class  ThrottledClickListener implements View.OnClickListener {
    /**
     * The minimum amount of time that has to pass between clicks in order for this
     * click to be considered a valid click.
     */
    public int minClickInterval = 1000;

    public ThrottledClickListener(){

    }
    public ThrottledClickListener(int minClickInterval){
        this.minClickInterval=minClickInterval;
    }

    /**
     * The timestamp of the last valid click.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        // Get the current time in milliseconds.
        Calendar calendar = Calendar.getInstance();
        // lastClickTime starts at 0, so the first click passes. Later clicks are dropped unless
        // more than minClickInterval ms have passed since the last accepted one; a gap of exactly
        // 1000 ms is also dropped.
        long currentClickTime = calendar.getTimeInMillis();

        /*
         * Check if the time that has elapsed since the last click is greater than
         * the minimum desired interval between clicks.
         */
        if (currentClickTime - lastClickTime > minClickInterval) {
            // Store the timestamp of this click to compare against the next click.
            lastClickTime = currentClickTime;
            onThrottledClick(view);
        }
    }

    public abstract void onThrottledClick(View v);

}
