/*
 * Holds the number typed so far and redraws every key on each change, because the engine's layout
 * depends on that number. Key presses go through onKey: character keys append up to the engine's
 * maximum length, and delete drops the last character. Both of these pass through updateNumber,
 * which trims the number, copies the text into the bound InputView and tells the value listeners.
 * OK changes nothing and sends the current number to onValueChanged.
 */
package com.jalrevio.erp.widget.keyboard.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalrevio.erp.widget.keyboard.engine.KeyType;
import com.jalrevio.erp.widget.keyboard.engine.KeyboardEngine;
import com.jalrevio.erp.widget.keyboard.engine.RowEntry;

import java.util.ArrayList;
import java.util.List;

import app.keyboard.ValueListener;
import keys.KeyEntry;

/**
 * The plate keyboard: one button per key of the engine's layout for the number typed so far.
 */
public class KeyboardView extends LinearLayout {
    private final KeyboardEngine engine;
    private final List<StateListener> stateListeners = new ArrayList<>();
    private final List<ValueListener> valueListeners = new ArrayList<>();
    private InputView inputView;
    private String number = "";

    public KeyboardView(Context context, KeyboardEngine engine) {
        super(context);
        this.engine = engine;
        setOrientation(VERTICAL);
    }

    public void bind(InputView inputView) {
        this.inputView = inputView;
        showKeys();
    }

    public KeyboardView setActive(boolean active) {
        setVisibility(active ? VISIBLE : GONE);
        for (StateListener listener : stateListeners) listener.onStateChanged(active);
        return this;
    }

    public KeyboardView addStateListener(StateListener listener) {
        stateListeners.add(listener);
        return this;
    }

    public void addValueListener(ValueListener listener) {
        valueListeners.add(listener);
    }

    public void updateNumber(String number) {
        // A number set from outside that is longer than the maximum is cut to it; for example, 9
        // characters become 8 when new-energy plates are allowed.
        this.number = number.length() > engine.maxLength() ? number.substring(0, engine.maxLength()) : number;
        showKeys();
        for (ValueListener listener : valueListeners) listener.onValueUpdated(this.number, engine.isComplete(this.number));
    }

    private void onKey(KeyEntry key) {
        if (key.keyType == KeyType.FUNC_OK) {
            for (ValueListener listener : valueListeners) listener.onValueChanged(number, engine.isComplete(number));
        } else if (key.keyType == KeyType.FUNC_DELETE) {
            // Delete on an empty number does nothing and tells no listener.
            if (!number.isEmpty()) updateNumber(number.substring(0, number.length() - 1));
        } else if (number.length() < engine.maxLength()) {
            updateNumber(number + key.text);
        }
    }

    private void showKeys() {
        if (inputView != null) inputView.setText(number);
        // The old buttons are dropped every time; each row is a LinearLayout with the default
        // horizontal orientation.
        removeAllViews();
        for (RowEntry row : engine.layoutFor(number)) {
            LinearLayout rowView = new LinearLayout(getContext());
            for (KeyEntry key : row) {
                Button button = new Button(getContext());
                button.setText(key.text);
                button.setOnClickListener(v -> onKey(key));
                // A width of 0 with weight 1 shares each row's width equally among its keys.
                rowView.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(rowView);
        }
    }

    /**
     * Told when the keyboard shows (true) or hides (false).
     */
    public interface StateListener {
        void onStateChanged(boolean active);
    }
}
