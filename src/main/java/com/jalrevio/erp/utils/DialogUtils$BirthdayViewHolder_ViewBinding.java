/*
 * Implements ButterKnife's Unbinder for DialogUtils.BirthdayViewHolder; the constructor looks up
 * the required imgBirOne ImageView in the given source view.
 */
package com.jalrevio.erp.utils;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

public class DialogUtils$BirthdayViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public DialogUtils$BirthdayViewHolder_ViewBinding(DialogUtils.BirthdayViewHolder target,
                                                      View source) {
        // The quoted field description only appears in the exception message when the view is
        // absent or is not an ImageView.
        ImageView imgBirOne = Utils.findRequiredViewAsType(source, R.id.imgBirOne, "field 'imgBirOne'", ImageView.class);
        throw null;
    }

    @Override
    @CallSuper
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
