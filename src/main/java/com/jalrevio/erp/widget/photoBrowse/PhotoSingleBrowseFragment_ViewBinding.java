/*
 * Binds the PhotoView of PhotoSingleBrowseFragment by id, and clears it again on unbind.
 */
package com.jalrevio.erp.widget.photoBrowse;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoSingleBrowseFragment_ViewBinding implements Unbinder {
    private PhotoSingleBrowseFragment target;

    /**
     * The view must exist under source with id mImageView and be a PhotoView, or the lookup
     * throws.
     */
    @UiThread
    public PhotoSingleBrowseFragment_ViewBinding(PhotoSingleBrowseFragment target, View source) {
        this.target = target;

        target.mImageView = Utils.findRequiredViewAsType(source, R.id.mImageView, "field 'mImageView'", PhotoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because the first one cleared the target.
        PhotoSingleBrowseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
    }
}
