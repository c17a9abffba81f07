/*
 * Implements ButterKnife's Unbinder for DialogUtils.ApprovalViewHolder. The constructor looks up
 * the required tv_dialog_title TextView in the given source view. Utils.findRequiredViewAsType
 * fails if that id is missing or holds another type.
 */
package com.jalrevio.erp.utils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

public class DialogUtils$ApprovalViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public DialogUtils$ApprovalViewHolder_ViewBinding(DialogUtils.ApprovalViewHolder target,
      View source) {
    TextView tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
