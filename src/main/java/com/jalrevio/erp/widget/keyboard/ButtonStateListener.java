package com.jalrevio.erp.widget.keyboard;

import android.widget.Button;

import com.jalrevio.erp.widget.keyboard.view.KeyboardView;

/**
 * Marks its button selected while the keyboard shows; VehicleDialog hangs it on its keyboard.
 */
public class ButtonStateListener implements KeyboardView.StateListener {
    private final Button button;

    public ButtonStateListener(Button button) {
        this.button = button;
    }

    @Override
    public void onStateChanged(boolean active) {
        button.setSelected(active);
    }
}
