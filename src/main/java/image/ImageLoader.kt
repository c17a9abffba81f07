package image

import android.content.Context
import android.widget.ImageView

/** The same loader as imageloader.ImageLoader, under the name its callers import. */
object ImageLoader {
    @JvmStatic
    fun load(imageView: ImageView?, url: String?) = imageloader.ImageLoader.load(imageView, url)

    @JvmStatic
    fun loadImage(imageView: ImageView?, url: String?) = imageloader.ImageLoader.load(imageView, url)

    @JvmStatic
    fun loadImage(imageView: ImageView?, url: String?, placeholder: Int, error: Int) =
        imageloader.ImageLoader.load(imageView, url, placeholder, error)

    @JvmStatic
    fun display(imageView: ImageView?, url: String?) = imageloader.ImageLoader.load(imageView, url)

    @JvmStatic
    fun isGif(url: String?) = imageloader.ImageLoader.isGif(url)

    @JvmStatic
    fun init(context: Context) = imageloader.ImageLoader.init(context)
}
