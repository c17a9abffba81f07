/*
 * A vertical LinearLayout that inflates the history-record layout into itself and keeps references
 * to its delete icon and FlowLayout tag container. It sets no listeners or content of its own.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalrevio.erp.R;

public class CustomHistoryRecordLayout extends LinearLayout {
  private Context context;
  private ImageView icon;
  private FlowLayout tagLayout;

  public CustomHistoryRecordLayout(Context context) {
    this(context, null);
  }

  private void initView(Context context) {
    this.context = context;
    setOrientation(VERTICAL);

    // attachToRoot is true, so the inflated children go under this layout and inflate refers to
    // this view.
    View inflate = LayoutInflater.from(context).inflate(R.layout.widget_record_history_layout, this, true);

    icon = inflate.findViewById(R.id.iv_record_history_delete);
    tagLayout = inflate.findViewById(R.id.flay_person_search_history);
  }

  public CustomHistoryRecordLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomHistoryRecordLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }


}
