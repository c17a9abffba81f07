/*
 * Shows a dialog with a plate-number input field and an attached on-screen keyboard, and reports
 * the entered number through OnConfirmListener. Callers call setListener and then showWithNumber.
 * onViewCreated wires the keyboard to the input view, and the keyboard's value listener sets the
 * valid flag that onConfirm checks before dismissing and handing the position and number to the
 * listener. A preset number is kept in a field and filled in after layout, because the fragment's
 * view and keyboard usually do not exist yet when showWithNumber returns.
 */
package com.jalrevio.erp.widget.keyboard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrevio.erp.R;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.widget.keyboard.view.InputView;

import app.keyboard.KeyboardAttacher;
import app.keyboard.ValueListener;

public class VehicleDialog extends DialogFragment {

    private OnConfirmListener listener;
    private KeyboardAttacher keyboard;
    private InputView inputView;
    /**
     * Set only by onValueUpdated, true once the keyboard reports complete input; while false,
     * onConfirm refuses to close the dialog.
     */
    private boolean valid;
    private String number;

    /**
     * Stays -1 until showWithNumber sets it, and is passed back unchanged to the listener.
     */
    private int position = -1;

    /**
     * The number is read from the input view rather than the number field, so the user's edits are
     * what the listener gets; incomplete input only shows a short toast asking for the full plate.
     */
    private void onConfirm(View view) {
        if(valid) {
            dismiss();

            if (listener != null) {
                listener.onConfirmed(position, inputView.getNumber());
            }
        } else {
            ToastUtil.showShort("请填写完整车牌信息！");
        }
    }

    public void showWithNumber(@NonNull FragmentManager manager, @Nullable String tag, int position, String number) {
        show(manager, tag);
        this.position = position;
        // An empty or null argument keeps any earlier number instead of clearing it.
        if (!TextUtils.isEmpty(number)) {
            this.number = number;
        }
        // The keyboard is non-null only if this instance already created its view, for example on
        // a repeat show; otherwise the posted task in onViewCreated fills in the number.
        if (!TextUtils.isEmpty(number) && keyboard != null) {
            keyboard.getKeyboard().updateNumber(number);
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_vehicle_keyboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inputView = view.findViewById(R.id.frag_input);
        Button ok = view.findViewById(R.id.dialog_ok);
        Button cancel = view.findViewById(R.id.dialog_cancel);

        // A new keyboard is built each time the view is created and bound to this dialog's window.
        keyboard = new KeyboardAttacher(getContext());
        keyboard.attach(inputView, getDialog());
        keyboard.getEngine().configure(true);
        keyboard.getKeyboard().setActive(true)
        .addStateListener(new ButtonStateListener(cancel) {
            @Override
            public void onStateChanged(boolean b) {
                super.onStateChanged(b);
                if (b) {
                    cancel.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                } else {
                    cancel.setTextColor(getResources().getColor(R.color.dialog_button_normal));
                }
            }
        });
        keyboard.getKeyboard().addValueListener(new ValueListener() {
            @Override
            public void onValueUpdated(String key, boolean isCompleteInput) {
                valid = isCompleteInput;
                // Once the plate is complete, the keyboard is detached from the dialog window.
                if (isCompleteInput) {
                    keyboard.detach(getDialog().getWindow());
                }
            }

            @Override
            public void onValueChanged(String key, boolean isCompleteInput) {
                keyboard.detach(getDialog().getWindow());
            }
        });

        // 视图布局完成后再初始化输入框并回填车牌号
        inputView.post(new Runnable() {
            @Override
            public void run() {
                // prepare must run before updateNumber so the field is ready to take the number.
                inputView.prepare();
                if (!TextUtils.isEmpty(number)) {
                    keyboard.getKeyboard().updateNumber(number);
                }
            }
        });

        ok.setOnClickListener(this::onConfirm);
    }

    public interface OnConfirmListener {
        void onConfirmed(int position, String number);
    }
}
