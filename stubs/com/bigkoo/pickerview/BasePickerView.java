// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): the bottom dialog that both pickers show – a title
// bar (cancel, title, submit), a divider line and a row of wheels (NumberPickers).
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Unlike Android-PickerView, whose pickers draw their own wheel views, this stub shows a platform
 * Dialog at the bottom of the window and uses platform NumberPickers as the wheels.
 */
public abstract class BasePickerView {
    /** Looks that both builders set; 0 colours and sizes keep the platform's. */
    static class Style {
        String title = "";
        int titleColor = Color.BLACK;
        int titleSize = 18;
        int submitColor = 0xFF057DFF;
        int cancelColor = 0xFF057DFF;
        int bgColor = Color.WHITE;
        int dividerColor = 0xFFD5D5D5;
        int contentSize;
        int titleBgColor = Color.WHITE;
        int textColorCenter;
        boolean cyclic;
    }

    private final Dialog dialog;
    private final LinearLayout wheels;
    private final Style style;
    private View clickView;

    BasePickerView(Context context, Style style) {
        this.style = style;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(style.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(style.titleBgColor);
        TextView cancel = barText(context, "取消", style.cancelColor, 16);
        TextView title = barText(context, style.title, style.titleColor, style.titleSize);
        title.setGravity(Gravity.CENTER);
        final TextView submit = barText(context, "确定", style.submitColor, 16);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        View divider = new View(context);
        divider.setBackgroundColor(style.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        wheels = new LinearLayout(context);
        root.addView(wheels);

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            // When show was given no view, the listener gets the submit button here, not the null
            // clicked view that the library passes on.
            onSubmit(clickView != null ? clickView : submit);
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView barText(Context context, String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    /** Adds one wheel to the row. */
    NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(wheels.getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(style.cyclic);
        // NumberPicker.setTextColor needs API 29, so on older versions the centre colour is
        // dropped, while the library's own wheel applies it on every version.
        if (style.textColorCenter != 0 && android.os.Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(style.textColorCenter);
        }
        if (style.contentSize > 0) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, style.contentSize,
                    wheels.getResources().getDisplayMetrics()));
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Called with the wheels' values when the user taps submit; v is the view given to show(View), else submit. */
    abstract void onSubmit(View v);

    public void show() {
        show(null);
    }

    /** Shows the dialog; v comes back to the listener as the clicked view. */
    public void show(View v) {
        clickView = v;
        dialog.show();
    }
}
