package viewutil

import android.widget.TextView

/** The unread badge of util.PhoneUtil.showUnreadCount, as an extension. */
fun TextView.setShap(count: Int, textSize: Float, smallTextSize: Float) =
    util.PhoneUtil.showUnreadCount(this, count, textSize, smallTextSize)
