package imageutil

import android.widget.ImageView

/** The display and GIF check of imageloader.ImageLoader, as GlideImageLoader calls them. */
object ImageUtil {
    @JvmStatic
    fun display(imageView: ImageView?, url: String?) = imageloader.ImageLoader.load(imageView, url)

    @JvmStatic
    fun isAnimated(url: String?) = imageloader.ImageLoader.isGif(url)
}
