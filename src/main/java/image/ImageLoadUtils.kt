package image

import android.widget.ImageView

/** The same loader as imageloader.ImageLoader. */
object ImageLoadUtils {
    fun load(imageView: ImageView?, url: String?) = imageloader.ImageLoader.load(imageView, url)
}
