package com.jalrevio.erp.widget.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the plate number being typed on the vehicle keyboard; getNumber reads it back.
 */
public class InputView extends AppCompatTextView {

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Empties the field and gives it focus, ready for the first character. */
    public void prepare() {
        setText("");
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public String getNumber() {
        return getText().toString();
    }
}
