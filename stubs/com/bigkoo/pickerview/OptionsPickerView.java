// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): a dialog with up to three linked option wheels (the
// second and third lists follow the choice above them); submit returns the chosen indexes to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * The three wheels are platform NumberPickers rather than the library's wheel views, and
 * NumberPicker reports a value change only when the user scrolls, never on setValue, so the lower
 * wheels are refilled by the listeners below after a scroll and by an explicit fill(2) after
 * setPicker or setSelectOptions; a level whose list is null or empty is hidden and reports index
 * 0.
 */
public class OptionsPickerView<T> extends BasePickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private final Style style = new Style();

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            style.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        public Builder setTitleSize(int sizeSp) {
            style.titleSize = sizeSp;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            style.bgColor = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            style.dividerColor = color;
            return this;
        }

        public Builder setContentTextSize(int sizeSp) {
            style.contentSize = sizeSp;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            style.titleBgColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            style.textColorCenter = color;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            style.cyclic = cyclic;
            return this;
        }
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Builder builder) {
        super(builder.context, builder.style);
        listener = builder.listener;
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fill(2));
        wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> fill(3));
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        setItems(wheel1, options1);
        fill(2);
    }

    public void setSelectOptions(int option1) {
        wheel1.setValue(option1);
        fill(2);
    }

    /** Refills the wheels from level on, after a choice above them changed. */
    private void fill(int level) {
        int o1 = wheel1.getValue();
        if (level <= 2) {
            setItems(wheel2, options2 == null || o1 >= options2.size() ? null : options2.get(o1));
        }
        int o2 = wheel2.getValue();
        List<List<T>> third = options3 == null || o1 >= options3.size() ? null : options3.get(o1);
        setItems(wheel3, third == null || o2 >= third.size() ? null : third.get(o2));
    }

    private static void setItems(NumberPicker wheel, List<?> items) {
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            wheel.setValue(0);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setVisibility(View.VISIBLE);
    }

    @Override
    void onSubmit(View v) {
        if (listener != null && options1 != null && !options1.isEmpty()) {
            fill(2);
            listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), v);
        }
    }
}
