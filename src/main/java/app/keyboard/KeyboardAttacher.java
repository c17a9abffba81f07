package app.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.jalrevio.erp.widget.keyboard.engine.KeyboardEngine;
import com.jalrevio.erp.widget.keyboard.view.InputView;
import com.jalrevio.erp.widget.keyboard.view.KeyboardView;

/**
 * Puts the plate keyboard under an InputView: the keys type into the view, and a tap on the view
 * shows the keyboard again after detach.
 */
public class KeyboardAttacher {
    private final KeyboardEngine engine = new KeyboardEngine();
    private final KeyboardView keyboard;

    public KeyboardAttacher(Context context) {
        keyboard = new KeyboardView(context, engine);
    }

    public void attach(InputView inputView, Dialog dialog) {
        keyboard.bind(inputView);
        ViewGroup parent = (ViewGroup) inputView.getParent();
        parent.addView(keyboard, parent.indexOfChild(inputView) + 1);
        inputView.setOnClickListener(v -> keyboard.setActive(true));
    }

    public void detach(Window window) {
        keyboard.setActive(false);
    }

    public KeyboardEngine getEngine() {
        return engine;
    }

    public KeyboardView getKeyboard() {
        return keyboard;
    }
}
