package scroll

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * Feed video while the list scrolls: once no visible row holds a [playId] view inside the band
 * between [rangeTop] and [rangeBottom] (screen y), the playing video is let go.
 */
class ScrollPlayHelper(private val playId: Int, private val rangeTop: Int, private val rangeBottom: Int) {

    fun onScroll(view: RecyclerView, firstVisibleItem: Int, lastVisibleItem: Int, visibleItemCount: Int) {
        val layoutManager = view.layoutManager ?: return
        val location = IntArray(2)
        for (position in firstVisibleItem..lastVisibleItem) {
            val player = layoutManager.findViewByPosition(position)?.findViewById<View>(playId) ?: continue
            player.getLocationOnScreen(location)
            if (location[1] + player.height >= rangeTop && location[1] <= rangeBottom) return
        }
        GSYVideoManager.releaseAllVideos()
    }
}
