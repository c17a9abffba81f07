/*
 * Shows one zoomable image for the photo browser. The URL and a local-file flag come from the
 * fragment arguments set by newInstance. initView attaches a PhotoViewAttacher, turns local paths
 * into file URIs and loads the image with Glide: GIFs as a drawable, everything else as a bitmap.
 * Both load paths raise the zoom of tall images once they arrive, and onDestroyView releases the
 * attacher.
 */
package com.jalrevio.erp.widget.photoBrowse;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseFragment;
import com.jalrevio.erp.utils.ActivityStack;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.StringUtils;

import imageloader.ImageLoader;

import com.bumptech.glide.request.target.Target;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 照片浏览
 */
public class PhotoSingleBrowseFragment extends BaseFragment {

    @BindView(R.id.mImageView)
    PhotoView mImageView;
    private String url;
    private PhotoViewAttacher attacher;
    private boolean isLocalPath;

    /**
     * Treats url as a remote address.
     */
    public static PhotoSingleBrowseFragment newInstance(String url) {
        return newInstance(url, false);

    }


    /**
     * Values go into the arguments Bundle, which the fragment reads back in initView and which
     * survives fragment recreation.
     */
    public static PhotoSingleBrowseFragment newInstance(String url, boolean isLocalPath) {
        PhotoSingleBrowseFragment fragment = new PhotoSingleBrowseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isLocalPath", isLocalPath);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_single_browse;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        url = getArguments() != null ? getArguments().getString("url") : "";

        isLocalPath = getArguments().getBoolean("isLocalPath", false);

        // Zoom is on, and the parent may take over touches when the image is panned to an edge, so
        // the pager can still swipe while an image is zoomed.
        attacher = new PhotoViewAttacher(mImageView);
        attacher.setAllowParentInterceptOnEdge(true);
        attacher.setZoomable(true);
        if (isLocalPath) {
            if (!url.startsWith("file:///")) {
                url = StringUtils.concat("file://", url);
            }
        }

        // Stops before Glide.with, which rejects a destroyed activity.
        if (ActivityStack.isActivityDestroyed(mImageView.getContext())) {
            return;
        }
        // GIFs go through a drawable target so they can animate; the early return keeps the bitmap
        // path from loading them as well.
        if (ImageLoader.isGif(url)) {
            DrawableCrossFadeFactory options = new DrawableCrossFadeFactory.Builder()
                    .setCrossFadeEnabled(true)
                    .build();
            Glide.with(mImageView.getContext())
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade(options))
                    .into(new DrawableImageViewTarget(mImageView) {
                        // These overrides only add log lines when the target starts and stops.
                        @Override
                        public void onStart() {
                            super.onStart();
                            LogUtils.logDebug("开始播放动画");
                        }

                        @Override
                        public void onStop() {
                            super.onStop();
                            LogUtils.logDebug("结束播放动画");
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            if (resource != null && mImageView != null) {
                                mImageView.setImageDrawable(resource);
                                Drawable mDrawable = mImageView.getDrawable();

                                if (attacher != null && mDrawable != null) {
                                    //长图横向铺满
                                    //任意比例 获取图片形状
                                    int height = mDrawable.getIntrinsicHeight();
                                    int width = mDrawable.getIntrinsicWidth();
                                    // Tall means more than four times as high as wide, since width
                                    // << 2 is width * 4. Example: 200 wide by 1000 high gives 1000
                                    // > 800, so min(15, 1000 / 200) = 5 becomes both the maximum
                                    // and the current zoom. Integer division drops fractions, and
                                    // 15 caps the zoom.
                                    if (height > width << 2) {
                                        float scaleY = Math.min(15, height / width);
                                        attacher.setMaximumScale(scaleY);
                                        attacher.setScale(scaleY, true);
                                    }
                                    // Refreshes the attacher for the new drawable, whether or not
                                    // the scale changed.
                                    attacher.update();
                                }
                            }
                        }
                    });

            return;
        }
        RequestBuilder<Bitmap> request = Glide.with(mImageView.getContext())
                .asBitmap()
                .load(url);
        if (request != null) {
            request.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure on the target as usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Sets the bitmap here so the drawable can be measured before the scale is
                    // chosen.
                    if (resource != null && mImageView != null) {
                        mImageView.setImageBitmap(resource);
                        Drawable mDrawable = mImageView.getDrawable();

                        if (attacher != null && mDrawable != null) {
                            //长图横向铺满
                            //任意比例 获取图片形状
                            int height = mDrawable.getIntrinsicHeight();
                            int width = mDrawable.getIntrinsicWidth();
                            // Same tall-image rule as the GIF path: more than four times as high
                            // as wide.
                            if (height > width << 2) {
                                float scaleY = Math.min(15, height / width);
                                attacher.setMaximumScale(scaleY);
                                attacher.setScale(scaleY, true);
                            }
                            attacher.update();
                        }
                        // Returning true tells Glide the result was handled, so it does not set
                        // the bitmap on the target again.
                        return true;
                    }
                    // Returning false lets Glide deliver the bitmap to the target normally.
                    return false;
                }

            }).into(mImageView);
        }
    }


    /**
     * Releases the attacher's hold on the view and drops both references when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (attacher != null) {
            attacher.cleanup();
            attacher = null;
            mImageView = null;
        }
    }
}
