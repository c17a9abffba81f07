/*
 * Builds a horizontal row of star ImageViews from XML attributes and keeps the rating only in each
 * star's selected state. Tapping a star selects it and every star before it, and clears the rest.
 * getRatingNum counts the selected children. setDefaultNum resets the row to a given count, so the
 * child views are the only place the rating lives.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevio.erp.R;
import com.jalrevio.erp.utils.ScreenUtils;

/**
 * 自定义评星View
 */
public class CustomRatingBar extends LinearLayout {

    /**
     * Number of stars, created once at inflation; a value of zero or below falls back to 5.
     */
    private int starCount;
    /**
     * Count of stars preselected at inflation: each star whose index is below it starts selected.
     * Negative values become 0.
     */
    private int defaultNum;
    private int starResId;
    /**
     * Right margin in pixels after each star; defaults to 0.
     */
    private int starMargin;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 初始化属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by styleable index: 0 is the preselected count, 1 the star drawable,
        // 2 the star count and 3 the margin.
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs,R.styleable.CustomRatingBar,0, 0);

        starResId = array.getResourceId(1, R.drawable.rating_star);
        starCount = array.getInteger(2, 5);
        defaultNum = array.getInteger(0, 0);
        starMargin = array.getDimensionPixelSize(3, 0);

        if (starCount <= 0) {
            starCount = 5;
        }
        if (defaultNum <= 0) {
            defaultNum = 0;
        }

        for (int i = 0; i < starCount; i++) {
            ImageView imageView = new ImageView(getContext());
            // With defaultNum 3, stars 0, 1 and 2 start selected.
            if (i <= defaultNum - 1) {
                imageView.setSelected(true);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, starMargin, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setPadding(ScreenUtils.dpToPx(4.0F), ScreenUtils.dpToPx(4.0F),
                    ScreenUtils.dpToPx(4.0F), ScreenUtils.dpToPx(4.0F));
            // The tag holds the star's index, so the shared click logic knows which star was
            // tapped.
            imageView.setTag(i);
            imageView.setImageResource(starResId);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    int childCount = CustomRatingBar.this.getChildCount();
                    // Both branches give the same result: a child is selected exactly when its
                    // index is at most the tapped one. Tapping the third star (tag 2) of five
                    // selects stars 0 to 2 and clears 3 and 4, and getRatingNum then returns 3.
                    for (int i = 0; i < childCount; i++) {
                        ImageView iv = (ImageView) CustomRatingBar.this.getChildAt(i);
                        if (iv.isSelected()){
                            if (i > index){
                                iv.setSelected(false);
                            }else {
                                iv.setSelected(true);
                            }
                        }else {
                            if (i <= index){
                                iv.setSelected(true);
                            }else {
                                iv.setSelected(false);
                            }
                        }
                    }
                }
            });
            addView(imageView);
        }
        setOrientation(HORIZONTAL);
        // Recycled only after every attribute has been read.
        array.recycle();
    }

    public int getRatingNum(){
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView) this.getChildAt(i);
            if (imageView.isSelected()){
                total++;
            }
        }
        return total;
    }

    public void setDefaultNum(int defaultNum) {
        this.defaultNum = defaultNum;
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView) this.getChildAt(i);
            // No clamping is done: 7 on a five-star row selects all five, and 0 or a negative
            // value clears them all.
            if (i <= this.defaultNum - 1) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
        }
        invalidate();
    }

}
