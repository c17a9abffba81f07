/*
 * A counter widget with decrease, count and increase TextViews. One shared click listener parses
 * the count text, moves it up or down with a floor of 1, writes it back, mirrors it in totalNum,
 * and calls updateColors. updateColors styles the decrease button one way at 1 and another way
 * above it. getTotalNum returns the value recorded by the last click, or 1 before any click.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalrevio.erp.R;
import com.jalrevio.erp.utils.ToastUtil;

/**
 * 自定义数字选择器控件
 */
public class CustomNumSelectView extends FrameLayout {
  private TextView decreaseView;//减少
  private TextView countView;
  private TextView increaseView;//增加
  /**
   * Starts at 1 and changes only inside the click listener, so it reflects the count text only
   * after a click.
   */
  private int totalNum = 1;
  private int singleTextColor;
  private int multiTextColor;
  private int normalColor;
  private int accentColor;
  private int multiBackgroundColor;
  private int singleBackgroundColor;

  public void updateColors() {
    // The background must be a ColorDrawable for this cast. Colors are reapplied only when the
    // current background differs from the target. Example: totalNum 3 switches to the multi
    // colors, and totalNum 1 switches to the single colors.
    int specificColor = ((ColorDrawable) decreaseView.getBackground()).getColor();
    if (totalNum != 1) {
      if (specificColor != multiBackgroundColor) {
        decreaseView.setBackgroundColor(multiBackgroundColor);
        decreaseView.setTextColor(multiTextColor);
      }
    } else {
      if (specificColor != singleBackgroundColor) {

        decreaseView.setBackgroundColor(singleBackgroundColor);
        decreaseView.setTextColor(singleTextColor);
      }
    }
  }

  public CustomNumSelectView(@NonNull Context context) {
    this(context, null);
  }

  public CustomNumSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomNumSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initViews();
  }

  private void initViews() {

    View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_number_select, this);

    decreaseView = view.findViewById(R.id.tv_item_select_decrease);
    countView = view.findViewById(R.id.tv_item_select_count);
    increaseView = view.findViewById(R.id.tv_item_select_increase);

    decreaseView.setOnClickListener(clickListener);
    increaseView.setOnClickListener(clickListener);

    singleTextColor = ContextCompat.getColor(getContext(), R.color.colorWhiteAccordion);
    multiTextColor = ContextCompat.getColor(getContext(), R.color.colorPrimaryDarkTwo);
    normalColor = ContextCompat.getColor(getContext(), R.color.text_normal_def);
    accentColor = ContextCompat.getColor(getContext(), R.color.text_regist_accent);
    multiBackgroundColor = ContextCompat.getColor(getContext(), R.color.colorPrimaryBg);
    singleBackgroundColor = ContextCompat.getColor(getContext(), R.color.colorPrimaryBgTranslate);

  }

  /**
   * Field initializers run before the constructor body, so this listener already exists when
   * initViews attaches it.
   */
  OnClickListener clickListener = new OnClickListener() {

    public void onClick(View view) {

      String text = countView.getText().toString().trim();
      // An empty count text makes either button do nothing.
      if (TextUtils.isEmpty(text)) {
        return;
      }

      // Unparsable text falls back to 1. For example, "abc" followed by increase gives 2.
      int temp = 1;

      try {
        temp = Integer.parseInt(text);
      } catch (Exception ignored) {
      }

      switch (view.getId()) {
        case R.id.tv_item_select_increase:
          temp += 1;
          countView.setText(String.valueOf(temp));
          totalNum = temp;

          updateColors();
          break;

        case R.id.tv_item_select_decrease:
          // A parsed value below 1, such as "0" or "-3", is reset to 1 with a toast instead of
          // being decremented.
          if (temp < 1) {
            ToastUtil.INSTANCE.toastBottom("到访人数不能小于1");
            countView.setText("1");
            totalNum = 1;
            updateColors();

            return;
          }

          temp -= 1;
          // Floor at 1. For example, 1 minus 1 gives 0, which is clamped back to 1.
          if (temp < 1) {
            temp = 1;
          }

          countView.setText(String.valueOf(temp));
          totalNum = temp;

          updateColors();

          break;

        default:
          break;
      }
    }
  };

  public int getTotalNum() {
    return totalNum;
  }
}
