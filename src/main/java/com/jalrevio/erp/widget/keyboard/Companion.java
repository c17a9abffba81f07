package com.jalrevio.erp.widget.keyboard;

import android.widget.Button;

import com.jalrevio.erp.widget.keyboard.view.KeyboardView;

/**
 * Listeners that VehicleDialog hangs on its keyboard.
 */
public class Companion {
    /**
     * Marks its button selected while the keyboard shows.
     */
    public static class ButtonStateListener implements KeyboardView.StateListener {
        private final Button button;

        public ButtonStateListener(Button button) {
            this.button = button;
        }

        @Override
        public void onStateChanged(boolean active) {
            button.setSelected(active);
        }
    }
}
