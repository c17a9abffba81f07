/*
 * Binds the four views SplashActivity reads to their layout ids, and clears them again on unbind.
 * findRequiredViewAsType throws when a view is missing or of another type.
 */
package com.jalrevio.erp.main.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.mLlSkip = Utils.findRequiredViewAsType(source, R.id.ll_skip, "field 'mLlSkip'", TextView.class);
        target.imgAd = Utils.findRequiredViewAsType(source, R.id.img_ad, "field 'imgAd'", ImageView.class);
        target.mFlContent = Utils.findRequiredViewAsType(source, R.id.root, "field 'mFlContent'", FrameLayout.class);
        target.flLogo = Utils.findRequiredViewAsType(source, R.id.fl_logo, "field 'flLogo'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // target is set to null on the first call, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlSkip = null;
        target.imgAd = null;
        target.mFlContent = null;
        target.flLogo = null;
    }
}
