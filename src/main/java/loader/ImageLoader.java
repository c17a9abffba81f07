package loader;

import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Image loader handed to the media picker (app.image.GlideImageLoader implements it).
 */
public interface ImageLoader {
    void load(@NonNull ImageView imageView, @NonNull String url, int width, int height, ImageLoadCallback callback);

    void loadFile(@NonNull ImageView imageView, @NonNull String path, int width, int height);
}
