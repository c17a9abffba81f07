/*
 * Binds the pager, indicator, caption, download and back views of PhotoBrowseActivity by id, and
 * clears those fields again on unbind.
 */
package com.jalrevio.erp.widget.photoBrowse;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bilibili.boxing_impl.view.HackyViewPager;
import com.jalrevio.erp.R;

public class PhotoBrowseActivity_ViewBinding implements Unbinder {
    private PhotoBrowseActivity target;

    /**
     * Each lookup casts the found view to the field's type; a missing view or a wrong type throws
     * with the field name in the message.
     */
    @UiThread
    public PhotoBrowseActivity_ViewBinding(PhotoBrowseActivity target, View source) {
        this.target = target;

        target.hackyViewPager = Utils.findRequiredViewAsType(source, R.id.hackyViewPager, "field 'hackyViewPager'", HackyViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TextView.class);
        target.tvPicContent = Utils.findRequiredViewAsType(source, R.id.tv_pic_content, "field 'tvPicContent'", TextView.class);
        target.imgDowload = Utils.findRequiredViewAsType(source, R.id.img_dowload, "field 'imgDowload'", android.widget.ImageView.class);
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", android.widget.ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing the target first makes a second unbind throw rather than repeat the work.
        PhotoBrowseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind all five fields are null, so the activity must not touch them later.
        target.hackyViewPager = null;
        target.indicator = null;
        target.tvPicContent = null;
        target.imgDowload = null;
        target.imgBack = null;
    }
}
