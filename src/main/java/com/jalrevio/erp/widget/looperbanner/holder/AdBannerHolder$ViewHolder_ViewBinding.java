/*
 * Binds the three views of a banner page to the fields of AdBannerHolder.ViewHolder by id, and
 * clears them again on unbind.
 */
package com.jalrevio.erp.widget.looperbanner.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

public class AdBannerHolder$ViewHolder_ViewBinding implements Unbinder {
    private AdBannerHolder.ViewHolder target;

    /**
     * Looks up each view under source by id and casts it to the field's type.
     * Utils.findRequiredViewAsType throws, naming the field, when a view is missing or of another
     * type.
     */
    @UiThread
    public AdBannerHolder$ViewHolder_ViewBinding(AdBannerHolder.ViewHolder target, View source) {
        this.target = target;

        target.imgHomeCover = Utils.findRequiredViewAsType(source, R.id.img_home_cover, "field 'imgHomeCover'", ImageView.class);
        target.flHomeContainer = Utils.findRequiredViewAsType(source, R.id.fl_home_container, "field 'flHomeContainer'", FrameLayout.class);
        target.tvHomeBannerHot = Utils.findRequiredViewAsType(source, R.id.tv_home_banner_hot, "field 'tvHomeBannerHot'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared first, so a second unbind throws instead of running again.
        AdBannerHolder.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind the holder's fields are null and must not be used.
        target.imgHomeCover = null;
        target.flHomeContainer = null;
        target.tvHomeBannerHot = null;
    }
}
