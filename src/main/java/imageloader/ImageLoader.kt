package imageloader

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * The app's image loading over Glide.
 * A null view loads nothing; a url without a scheme is read as a local file path.
 */
object ImageLoader {

    @JvmStatic
    fun load(imageView: ImageView?, url: String?) {
        if (imageView == null) return
        Glide.with(imageView.context).load(url).into(imageView)
    }

    @JvmStatic
    fun load(imageView: ImageView?, url: String?, placeholder: Int, error: Int) {
        if (imageView == null) return
        Glide.with(imageView.context).load(url)
            .apply(RequestOptions().placeholder(placeholder).error(error))
            .into(imageView)
    }

    /** True when the path names a GIF file (query string ignored). */
    @JvmStatic
    fun isGif(url: String?): Boolean =
        url != null && url.substringBefore('?').endsWith(".gif", ignoreCase = true)

    /** Sets Glide up ahead of the first load. */
    @JvmStatic
    fun init(context: Context) {
        Glide.get(context)
    }

    /** Drops Glide's memory cache (low memory, app in the background). */
    @JvmStatic
    fun clearMemory(context: Context) {
        Glide.get(context).clearMemory()
    }
}

fun ImageView.loadImage(url: String?) = ImageLoader.load(this, url)

fun ImageView.loadWithPlaceholder(url: String?, placeholder: Int, error: Int) =
    ImageLoader.load(this, url, placeholder, error)
