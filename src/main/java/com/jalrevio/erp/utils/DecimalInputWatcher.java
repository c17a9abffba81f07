/*
 * Restricts an EditText to a decimal number as it is typed. onTextChanged trims extra decimal
 * places, turns a lone "." into "0.", drops a leading zero that is followed by another digit, and
 * clamps the value to the configured bounds. Each correction writes the text back with setText and
 * moves the cursor to the end. setText triggers this watcher again with the corrected text.
 */
package com.jalrevio.erp.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalInputWatcher implements TextWatcher {

    private final EditText editText;

    /**
     * Number of digits kept after the decimal point; setMaxDecimalPlaces changes it and returns
     * this for chaining.
     */
    private int maxDecimalPlaces = 2;
    /**
     * Integer.MAX_VALUE means no upper bound; the clamp below runs only when a smaller limit was
     * passed to the constructor.
     */
    private int maxValue = Integer.MAX_VALUE;
    private int minValue = Integer.MIN_VALUE;

    public DecimalInputWatcher(EditText editText) {
        this.editText = editText;
    }

    public DecimalInputWatcher(EditText editText, int maxValue) {
        this.editText = editText;
        this.maxValue = maxValue;
    }

    public DecimalInputWatcher setMaxDecimalPlaces(int maxDecimalPlaces) {
        this.maxDecimalPlaces = maxDecimalPlaces;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        //小数点后最多绝对位数
        String value = s.toString();
        if (value.contains(".")) {
            // Counts the digits after the point: for "12.345" with 2 places, 6 - 1 - 2 = 3 > 2, so
            // the text is cut to subSequence(0, 2 + 2 + 1), which is "12.34".
            if (s.length() - 1 - value.indexOf(".") > this.maxDecimalPlaces) {
                CharSequence newS = value.subSequence(0,
                        value.indexOf(".") + this.maxDecimalPlaces + 1);
                editText.setText(newS);
                editText.setSelection(newS.length());
                s = newS;
            }
        }

        // A lone point becomes "0." and the cursor goes after it, at position 2.
        if (value.trim().equals(".")) {
            CharSequence newS = StringUtil.concat("0", value);
            editText.setText(newS);
            editText.setSelection(2);
            s = newS;
            return;
        }
//        第一个字符为0的情况
        if (value.startsWith("0") && value.trim().length() > 1) {
            // With "05" the second character is not '.', so only the "0" is kept; "0.5" passes
            // through unchanged.
            if (value.charAt(1) != '.') {
                editText.setText(s.subSequence(0, 1));
                editText.setSelection(1);
                return;
            }
        }

//        控制能输入的值的范围
        if (!TextUtils.isEmpty(value) && this.maxValue < Integer.MAX_VALUE) {
            // Example: with maxValue 100, typing "150" replaces the text with "100".
            if (Double.parseDouble(value) > this.maxValue) {
                String newValue = String.valueOf(maxValue);
                editText.setText(newValue);
                editText.setSelection(newValue.length());
            }
        }

        //        控制能输入的值的范围
        if (!TextUtils.isEmpty(value) && this.minValue > Integer.MIN_VALUE) {
            if (Double.parseDouble(value) < this.minValue) {
                String newValue = String.valueOf(minValue);
                editText.setText(newValue);
                editText.setSelection(newValue.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
