/*
 * Binding for the dialog's view holder: the constructor looks up the text view with id
 * tv_dialog_title in the source view, and unbind always throws IllegalStateException.
 */
package com.jalrevio.erp.utils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

public class ApprovalDialog$ViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public ApprovalDialog$ViewHolder_ViewBinding(ApprovalDialog$ViewHolder target, View source) {
    TextView dialogTitle =
        Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
    throw null;
  }

  @CallSuper
  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
