/*
 * SeekBar whose touch handling can be switched off with setCanTouchAble, while progress can still
 * be changed from code.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class MonitorSeekBar extends AppCompatSeekBar {

    private boolean touchEnabled = true;


    public MonitorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, returns true without calling super, so touches are consumed and the thumb
        // does not move.
        return !touchEnabled || super.onTouchEvent(event);
    }

    public MonitorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorSeekBar(Context context) {
        super(context);
    }

    public void setCanTouchAble(boolean canTouchAble){
        this.touchEnabled = canTouchAble;
    }
}
