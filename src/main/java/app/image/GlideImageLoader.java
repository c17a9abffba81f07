package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.StringUtil;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import loader.ImageLoadCallback;
import loader.ImageLoader;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide实现
 */
public class GlideImageLoader implements ImageLoader
{

    @Override
    public void load(@NonNull ImageView imageView, @NonNull String url, int width, int height, final ImageLoadCallback callback)
    {
        //非网络地址按本地文件处理
        String path = url;
        if(!path.startsWith("http"))
        {
            path = "file://"+url;
        }
        // The GIF test runs on the already-prefixed path.
        if(imageloader.ImageLoader.isGif(path)){
            DrawableCrossFadeFactory requestOptions = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
            // The DrawableImageViewTarget subclass keeps Glide's normal drawable display and only
            // adds logging when the animation starts and stops.
            Glide.with(imageView.getContext()).load(path).transition(DrawableTransitionOptions.withCrossFade(requestOptions)).into(new DrawableImageViewTarget(imageView) {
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

                @Override public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    super.onResourceReady(drawable, transition);
                    LogUtils.logDebug("已经可以了");
                    // In this branch the callback hears only about success, and only once the
                    // drawable is ready.
                    if(callback!=null){
                        imageView.setImageDrawable(drawable);
                        callback.onSuccess();
                    }
                }
            });
        }else {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(imageView.getContext()).asBitmap().load(path);
            // The target size is forced only when both values are positive, so passing 0 or a
            // negative value keeps Glide's own sizing.
            if(width>0&&height>0){
                requestBuilder.override(width,height);
            }
            requestBuilder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning true tells Glide the failure was handled, so the target's own
                    // failure handling is skipped. Without a callback, false leaves Glide's
                    // default behavior in place.
                    if(callback!=null){
                        callback.onError(e);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning true stops Glide from passing the bitmap to the target, which is
                    // why the bitmap is set on the view here before onSuccess. With no callback,
                    // Glide's into(imageView) displays it.
                    if(resource!=null&&callback!=null){
                        imageView.setImageBitmap(resource);
                        callback.onSuccess();
                        return true;
                    }
                    return false;
                }
            }).into(imageView);
        }
    }

    @Override public void loadFile(@NonNull ImageView imageView, @NonNull String path, int width, int height) {
        try
        {
            imageloader.ImageLoader.load(imageView, StringUtil.concat("file://",path));
        }catch (IllegalArgumentException exception){

        }
    }
}
