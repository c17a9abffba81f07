/*
 * A Runnable to be posted after layout, because getLineCount is 0 before layout. When the text
 * wraps to more than one line it aligns the text to the start and centers it vertically; one line
 * keeps the gravity it had.
 */
package com.jalrevio.erp.utils;

import android.view.Gravity;
import android.widget.TextView;

public class TextGravityFixer implements Runnable{
    TextView textView;
    public TextGravityFixer(TextView textView){
        this.textView=textView;
    }

    @Override
    public void run() {
        if(textView.getLineCount()>1){
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

    }
}
