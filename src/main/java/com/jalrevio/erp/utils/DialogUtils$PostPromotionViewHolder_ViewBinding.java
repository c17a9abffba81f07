/*
 * Binds the name, content and close views of DialogUtils.PostPromotionViewHolder from the given
 * view, and later releases them. The constructor must run first: it keeps the holder and assigns
 * its package-private fields directly. unbind then nulls those fields and drops the holder.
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

public class DialogUtils$PostPromotionViewHolder_ViewBinding implements Unbinder {
    private DialogUtils.PostPromotionViewHolder target;

    @UiThread
    public DialogUtils$PostPromotionViewHolder_ViewBinding(DialogUtils.PostPromotionViewHolder target, View source) {
        // The holder is kept so unbind can find it again; a null reference here marks the bindings
        // as released.
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        DialogUtils.PostPromotionViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvContent = null;
        target.ivClose = null;
    }
}
