package com.jalrevio.erp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

/**
 * Button drawn as a rounded rectangle with a solid fill and a stroke. It starts with a 1dp stroke
 * in its text colour, a transparent fill and 2dp corners; the setters change the colours, and
 * getStrokeColor tells callers which style a button is in.
 */
public class ShapeButton extends AppCompatButton {
    private final GradientDrawable shape = new GradientDrawable();
    private int strokeColor;
    private int solidColor = Color.TRANSPARENT;
    private int strokeWidth;
    private float radius;

    public ShapeButton(Context context) {
        this(context, null);
    }

    public ShapeButton(Context context, AttributeSet attrs) {
        // No button style: the shape below is the whole background.
        super(context, attrs, 0);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = Math.max(1, Math.round(density));
        radius = 2 * density;
        strokeColor = getCurrentTextColor();
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
        applyShape();
    }

    /**
     * Sets text colour, stroke colour, fill colour, stroke width and corner radius (pixels).
     */
    public void initStyle(int textColor, int strokeColor, int solidColor, int strokeWidth, int radius) {
        setTextColor(textColor);
        this.strokeColor = strokeColor;
        this.solidColor = solidColor;
        this.strokeWidth = strokeWidth;
        this.radius = radius;
        applyShape();
    }

    public void setColors(int strokeColor, int solidColor) {
        this.strokeColor = strokeColor;
        this.solidColor = solidColor;
        applyShape();
    }

    public void updateColors(int strokeColor, int solidColor) {
        setColors(strokeColor, solidColor);
    }

    /**
     * Stroke in the given colour resource; enabled as given (callers pass false while a countdown
     * runs).
     */
    public void setShapeColor(@ColorRes int colorRes, boolean enabled) {
        strokeColor = ContextCompat.getColor(getContext(), colorRes);
        setEnabled(enabled);
        applyShape();
    }

    /**
     * Gradient fill from startColor to endColor, left to right when orientation is 1 and top to
     * bottom otherwise, with the given stroke width and corner radius (pixels).
     */
    public void setShapeStyle(int strokeWidth, int radius, int orientation, int startColor, int endColor) {
        this.strokeWidth = strokeWidth;
        this.radius = radius;
        applyShape();
        shape.setOrientation(orientation == 1 ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM);
        shape.setColors(new int[]{startColor, endColor});
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    private void applyShape() {
        shape.setColor(solidColor);
        shape.setStroke(strokeWidth, strokeColor);
        shape.setCornerRadius(radius);
        ViewCompat.setBackgroundTintList(this, null);
        setBackground(shape);
    }
}
