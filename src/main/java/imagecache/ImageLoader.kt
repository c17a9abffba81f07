package imagecache

import android.content.Context

/** The memory-cache side of imageloader.ImageLoader. */
object ImageLoader {
    @JvmStatic
    fun clearMemory(context: Context) = imageloader.ImageLoader.clearMemory(context)
}
