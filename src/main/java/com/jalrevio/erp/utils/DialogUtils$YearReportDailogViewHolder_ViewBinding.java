/*
 * Binds the img and imgCancel ImageViews of DialogUtils.YearReportDailogViewHolder from the given
 * view. unbind releases them by nulling both fields and the stored holder.
 */
package com.jalrevio.erp.utils;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

public class DialogUtils$YearReportDailogViewHolder_ViewBinding implements Unbinder {
    private DialogUtils.YearReportDailogViewHolder target;

    @UiThread
    public DialogUtils$YearReportDailogViewHolder_ViewBinding(DialogUtils.YearReportDailogViewHolder target, View source) {
        this.target = target;

        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        target.imgCancel = Utils.findRequiredViewAsType(source, R.id.imgCancel, "field 'imgCancel'", ImageView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        DialogUtils.YearReportDailogViewHolder target = this.target;
        // A null target means unbind has already run, so calling it twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img = null;
        target.imgCancel = null;
    }
}
