/*
 * Builds a horizontal row of ShapeButton children from a text array in the view's XML attributes,
 * and restyles them on each tap so that the tapped one looks chosen. The constructor reads colours
 * and sizes, then creates one button per entry, each with a click handler. That handler first
 * reports the button's index to a ButtonSelectListener and then updates the colours. No field
 * stores the selection. Instead it is read back from each child's stroke colour, so the click
 * handler and resetSelection both treat normalStrokeColor as the mark of the chosen button.
 * setPositionSelect reuses the same handler by simulating a click.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalrevio.erp.R;
import com.jalrevio.erp.utils.ScreenUtils;

public class SingleSelectLayout extends LinearLayout {

    /**
     * Text colour of a button that is not chosen. Defaults to the same colour resource as
     * normalColor.
     */
    private int selectedColor;
    private int normalColor;
    /**
     * Doubles as the chosen-state marker: a child whose getStrokeColor() equals it is treated as
     * the selected button. It is also the text colour given to that button.
     */
    private int normalStrokeColor;
    private int highlightColor;
    private int backgroundColor;
    private float strokeWidth;


    /**
     * Null until set. Clicks then still restyle the buttons but report nothing.
     */
    private ButtonSelectListener buttonSelectListener;

    public interface ButtonSelectListener {
        abstract void onSelect(int position);
    }

    public void setButtonSelectListener(@NonNull ButtonSelectListener buttonSelectListener) {
        this.buttonSelectListener = buttonSelectListener;
    }

    public SingleSelectLayout(Context context) {
        this(context, null);
    }

    public SingleSelectLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor the constructor returns here, so the preview shows an empty row and
        // no attributes are read.
        if (isInEditMode()) return;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        setOrientation(HORIZONTAL);
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attributeSet, R.styleable.SingleSelectLayout, 0, 0);
        float buttonTextSize = context.getResources().getDimension(R.dimen.dp12);
        int normalWidth = ContextCompat.getColor(getContext(), R.color.color_00cf8e);
        int normalStrokeColor = ContextCompat.getColor(getContext(), R.color.color_d9d9d9);
        int highlightColor = ContextCompat.getColor(getContext(), R.color.color_49da16);
        int backgroundColor = ContextCompat.getColor(getContext(), R.color.color_ffffff);
        int margin = ScreenUtils.dpToPx(12);
        // The numeric arguments are positions in the R.styleable.SingleSelectLayout array, so they
        // only stay correct while the attribute order there is unchanged.
        selectedColor = typedArray.getColor(9, normalWidth);
        this.normalStrokeColor = typedArray.getColor(4, normalStrokeColor);
        this.highlightColor = typedArray.getColor(3, highlightColor);
        this.backgroundColor = typedArray.getColor(8, backgroundColor);
        this.normalColor = typedArray.getColor(10, normalWidth);
        strokeWidth = typedArray.getDimension(5, ScreenUtils.dpToPx(0.5f));
        int buttonPaddingTop = (int) typedArray.getDimension(2, ScreenUtils.dpToPx(6));
        int buttonPaddingStartAndEnd = (int) typedArray.getDimension(1, ScreenUtils.dpToPx(30));
        buttonTextSize = typedArray.getDimension(7, buttonTextSize);
        CharSequence[] textValues = typedArray.getTextArray(6);
        int buttonMarginHorizontally = (int) typedArray.getDimension(0, margin);
        typedArray.recycle();
        // A text array with fewer than two entries makes construction throw a RuntimeException.
        if (textValues.length <= 1) {
            throw new RuntimeException("SingleSelectLayout中添加ssl_text_array且至少包含两个元素，否则没意思");
        }
        int radius = ScreenUtils.dpToPx(2);
        // One LayoutParams instance is set on every button, so all buttons share the centred
        // gravity and the margin on each side. Neighbours are therefore separated by twice that
        // margin, 24dp with the 12dp default.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = layoutParams.rightMargin = buttonMarginHorizontally;
        for (int i = 0; i < textValues.length; i++) {
            // Copied to a final local so each click handler reports its own button's position.
            final int index = i;
            ShapeButton scriptBtn = new ShapeButton(context);
            scriptBtn.setText(textValues[i]);
            scriptBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
            scriptBtn.setTextColor(selectedColor);
            scriptBtn.setPadding(buttonPaddingStartAndEnd, buttonPaddingTop, buttonPaddingStartAndEnd, buttonPaddingTop);
            scriptBtn.setLayoutParams(layoutParams);
            // The cast to int drops any fraction of the stroke width.
            scriptBtn.initStyle(selectedColor, this.normalColor, this.backgroundColor, (int) strokeWidth, radius);
            scriptBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told before any restyling, so it still sees the previous
                    // look. Tapping the already chosen button reports its index again.
                    if (buttonSelectListener != null) {
                        buttonSelectListener.onSelect(index);
                    }
                    ShapeButton btn = (ShapeButton) v;
                    btn.setTextColor(SingleSelectLayout.this.normalStrokeColor);
                    btn.updateColors(SingleSelectLayout.this.normalStrokeColor, SingleSelectLayout.this.highlightColor);
                    // Every child is cast to ShapeButton, so only ShapeButton children may be
                    // added to this layout. Only children still carrying the chosen stroke colour
                    // are restored, and buttons that already look unchosen are left untouched.
                    int childCount = getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        ShapeButton otherBtn = (ShapeButton) getChildAt(j);
                        if (!btn.equals(otherBtn) && otherBtn.getStrokeColor() == SingleSelectLayout.this.normalStrokeColor) {
                            otherBtn.setTextColor(selectedColor);
                            otherBtn.updateColors(SingleSelectLayout.this.normalColor, SingleSelectLayout.this.backgroundColor);
                        }
                    }
                }
            });
            addView(scriptBtn);
        }
    }


    /**
     * 禁用全部
     */
    public void disableAll() {
        // Only the enabled flag changes; colours and the current selection stay as they are.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ShapeButton btn = (ShapeButton) getChildAt(i);
            btn.setEnabled(false);
        }
    }

    /**
     * 重置选中
     */
    public void resetSelection() {
        // Returns any button marked by normalStrokeColor to selectedColor text and the normalColor
        // and backgroundColor pair. The listener is not called.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ShapeButton btn = (ShapeButton) getChildAt(i);
            if (btn.getStrokeColor() == normalStrokeColor) {
                btn.setTextColor(selectedColor);
                btn.updateColors(normalColor, backgroundColor);
            }
        }
    }


    public void setPositionSelect(int position) {
        int childCount = getChildCount();
        // Positions outside 0 to childCount - 1 are ignored; with three buttons, 3 or -1 does
        // nothing. A valid position goes through performClick, so the listener fires and the
        // buttons restyle exactly as for a tap.
        if (position >= 0 && position <= childCount - 1) {
            ShapeButton btn = (ShapeButton) getChildAt(position);
            btn.performClick();
        }
    }

}
