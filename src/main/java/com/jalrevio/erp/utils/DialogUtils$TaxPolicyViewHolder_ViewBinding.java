/*
 * Binds the title, content, confirm and cancel views of DialogUtils.TaxPolicyViewHolder from the
 * given view, and releases them again. The constructor must run first: it stores the holder and
 * writes its package-private fields directly. unbind nulls those fields and the stored reference.
 */
package com.jalrevio.erp.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;
import com.jalrevio.erp.widget.ShapeButton;

public class DialogUtils$TaxPolicyViewHolder_ViewBinding implements Unbinder {
  private DialogUtils.TaxPolicyViewHolder target;

  @UiThread
  public DialogUtils$TaxPolicyViewHolder_ViewBinding(DialogUtils.TaxPolicyViewHolder target,
      View source) {
    this.target = target;

    target.policyTitle = Utils.findRequiredViewAsType(source, R.id.policy_title, "field 'policyTitle'", TextView.class);
    target.policyContent = Utils.findRequiredViewAsType(source, R.id.policy_content, "field 'policyContent'", TextView.class);
    // The lookup also checks that the view is the app's ShapeButton widget before assigning it,
    // and throws otherwise.
    target.policyConfirm = Utils.findRequiredViewAsType(source, R.id.policy_confirm, "field 'policyConfirm'", ShapeButton.class);
    target.policyCancel = Utils.findRequiredViewAsType(source, R.id.policy_cancel, "field 'policyCancel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogUtils.TaxPolicyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call throws instead of touching the
    // holder again.
    this.target = null;

    target.policyTitle = null;
    target.policyContent = null;
    target.policyConfirm = null;
    target.policyCancel = null;
  }
}
