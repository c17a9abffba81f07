package loader;

import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Image loader handed to the media picker (app.image.GlideImageLoader implements it); the static
 * loadImage is imageloader.ImageLoader's.
 */
public interface ImageLoader {
    void load(@NonNull ImageView imageView, @NonNull String url, int width, int height, ImageLoadCallback callback);

    void loadFile(@NonNull ImageView imageView, @NonNull String path, int width, int height);

    static void loadImage(ImageView imageView, String url) {
        imageloader.ImageLoader.load(imageView, url);
    }
}
