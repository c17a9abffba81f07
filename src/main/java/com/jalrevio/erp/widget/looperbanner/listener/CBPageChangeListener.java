/*
 * Keeps a row of page indicator images in step with a ViewPager, and forwards every page event to
 * an optional second listener set through setOnPageChangeListener. indicatorResIds holds the
 * unselected image at index 0 and the selected one at index 1.
 */
package com.jalrevio.erp.widget.looperbanner.listener;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class CBPageChangeListener implements ViewPager.OnPageChangeListener {
    private ArrayList<ImageView> indicators;
    private int[] indicatorResIds;


    private ViewPager.OnPageChangeListener listener;

    public CBPageChangeListener(ArrayList<ImageView> indicators, int[] indicatorResIds) {
        this.indicators = indicators;
        this.indicatorResIds = indicatorResIds;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Marks the selected position and resets every other indicator. Position must be a valid
        // index into indicators, so the pager's positions have to match the indicator count.
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(position).setImageResource(indicatorResIds[1]);
            if (position != i) {
                indicators.get(i).setImageResource(indicatorResIds[0]);
            }
        }

        // Forwarding happens after the indicators are updated.
        if (listener != null) {
            listener.onPageSelected(position);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
