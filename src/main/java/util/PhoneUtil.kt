package util

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.Event
import org.greenrobot.eventbus.EventBus

/**
 * Helpers of the engineering task screens, shared by the other PhoneUtil classes (phone, common,
 * extension, ui) and helper.EngineerHelper:
 * - deadline colours: every set*Color call colours a text by the task's colour level, 0 normal
 *   (green), 1 warning (orange), 2 overdue (red); other values leave the colour as it is;
 * - unread badges: the count, "99+" above 99, hidden at 0;
 * - refresh events, posted with no payload when a task screen has saved something:
 *   270 / 271 / 272 refresh the to-do / done / in-progress lists of TaskProcessedFragment,
 *   273 reloads the task of QaCheckTaskFragment, 283 also the list of TaskListHomeFragment,
 *   288 the offline task list, 314 the attendance summary.
 */
object PhoneUtil {

    @JvmStatic
    fun setColorLevel(textView: TextView, level: Int) {
        val colorRes = when (level) {
            0 -> R.color.deadline_green
            1 -> R.color.deadline_orange
            2 -> R.color.deadline_overdue
            else -> return
        }
        textView.setTextColor(ContextCompat.getColor(textView.context, colorRes))
    }

    @JvmStatic
    fun setColor(textView: TextView, level: Int) = setColorLevel(textView, level)

    @JvmStatic
    fun setTextColor(textView: TextView, level: Int) = setColorLevel(textView, level)

    @JvmStatic
    fun setDateColor(textView: TextView, level: Int) = setColorLevel(textView, level)

    @JvmStatic
    fun setColorDate(textView: TextView, level: Int) = setColorLevel(textView, level)

    @JvmStatic
    fun setTextColorByDate(textView: TextView, level: Int) = setColorLevel(textView, level)

    @JvmStatic
    fun setTextColorByLevel(textView: TextView, level: Int) = setColorLevel(textView, level)

    @JvmStatic
    fun setTextColorByType(textView: TextView, level: Int) = setColorLevel(textView, level)

    @JvmStatic
    fun setStatusColor(textView: TextView, level: Int) = setColorLevel(textView, level)

    @JvmStatic
    fun applyColor(textView: TextView, level: Int) = setColorLevel(textView, level)

    /** Unread badge: the count at textSize sp (smallTextSize sp from two digits on). */
    @JvmStatic
    fun showUnreadCount(badge: TextView, count: Int, textSize: Float, smallTextSize: Float) {
        if (count <= 0) {
            badge.visibility = View.GONE
            return
        }
        badge.text = if (count > 99) "99+" else count.toString()
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (count < 10) textSize else smallTextSize)
        badge.visibility = View.VISIBLE
    }

    @JvmStatic
    fun setMessageCount(badge: TextView, count: Int, textSize: Float, smallTextSize: Float) =
        showUnreadCount(badge, count, textSize, smallTextSize)

    @JvmStatic
    fun post(code: Int) = EventBus.getDefault().post(Event<Any>(code))

    @JvmStatic
    fun notifyRefresh() = post(270)

    @JvmStatic
    fun notifyUpdate() = post(271)

    @JvmStatic
    fun postRefreshEvent() = post(270)

    @JvmStatic
    fun postUpdateEvent() = post(271)

    @JvmStatic
    fun notifyTaskUpdated() = post(270)

    @JvmStatic
    fun notifyListRefresh() = post(271)

    @JvmStatic
    fun refreshQualificationAudit() = post(270)

    @JvmStatic
    fun refreshReview() = post(271)

    @JvmStatic
    fun refreshInspection() = post(272)

    @JvmStatic
    fun refreshTaskList() = post(270)

    @JvmStatic
    fun refreshTaskCount() = post(271)

    @JvmStatic
    fun refreshTaskDetail() = post(272)

    @JvmStatic
    fun notifyRectifySubmitted() = post(283)

    @JvmStatic
    fun notifyOfflineSaved() = post(288)

    @JvmStatic
    fun quiteCurrentPage() = post(273)

    @JvmStatic
    fun closePages() = post(273)

    @JvmStatic
    fun upDateTaskList() = post(283)

    @JvmStatic
    fun notifyChanged() = post(314)

    @JvmStatic
    fun refresh() = post(314)
}
