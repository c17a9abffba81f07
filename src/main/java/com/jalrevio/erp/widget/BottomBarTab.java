/*
 * Builds one bottom-bar tab by inflating an icon, title and red-dot layout into itself. The
 * constructor reads colours, icons, text and the red-dot flag from styled attributes, and
 * onFinishInflate later binds them to the child views. setSelected switches the icon and text
 * colour between their normal and selected values, and setTabPosition selects the tab at index 0.
 * The child views are looked up only in onFinishInflate, so setSelected and setUnReadCount depend
 * on the view having been inflated from XML.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevio.erp.R;
import util.PhoneUtil;

public class BottomBarTab extends LinearLayout {

    private ImageView icon;
    private TextView title;
    private TextView redDot;
    private int normalIconRes;
    private int selectedIconRes;
    private int normalTextColor;
    private int selectedTextColor;
    private String text;
    private boolean showRedDot;

    private int position;

    public BottomBarTab(Context context) {
        this(context, null);
    }

    public BottomBarTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    /**
     * 初始化 属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        // Attaching to this view places the layout's children directly under it, where
        // onFinishInflate finds them by id.
        LayoutInflater.from(context).inflate(R.layout.item_bottom_bar_tab, this, true);

        // Values are read by index; a missing attribute falls back to the theme resources, and
        // text becomes null.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomBarTab, 0, 0);
        normalTextColor = ta.getColor(4, getResources().getColor(R.color.text_main_black));
        selectedTextColor = ta.getColor(1, getResources().getColor(R.color.theme_blue));
        normalIconRes = ta.getResourceId(3, R.mipmap.icon_home_tab_unselected);
        selectedIconRes = ta.getResourceId(0, R.mipmap.icon_home_tab_selected);
        text = ta.getString(2);
        showRedDot = ta.getBoolean(5, false);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.img_bottom_item);
        title = findViewById(R.id.txt_bottom_item);
        redDot = findViewById(R.id.red_dot);
        icon.setImageResource(normalIconRes);
        title.setTextColor(normalTextColor);
        title.setText(text);
        if (showRedDot) {
            redDot.setVisibility(VISIBLE);
        } else {
            redDot.setVisibility(GONE);
        }
    }

    public void setRedDotVisible(boolean isVisible) {
        // The guard makes calls made before onFinishInflate do nothing.
        if (redDot != null) {
            redDot.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        if (isSelected) {
            icon.setImageResource(selectedIconRes);
            title.setTextColor(selectedTextColor);
            return;
        }
        icon.setImageResource(normalIconRes);
        title.setTextColor(normalTextColor);
    }

    public int getTabPosition() {
        return position;
    }

    public void setTabPosition(int position) {
        this.position = position;
        // Only index 0 is selected here, and setting any other position leaves the current
        // selection state unchanged.
        if (position == 0) {
            setSelected(true);
        }
    }

    /**
     * 设置未读消息的数量
     */
    public void setUnReadCount(int unReadCount) {
        // Hands the red-dot view and the count to PhoneUtil, which does the display.
        PhoneUtil.showUnreadCount(redDot, unReadCount, 10f, 8f);
    }
}
