package common

import android.widget.TextView

/** The task helpers of util.PhoneUtil under the names part of the callers use. */
object PhoneUtil {
    fun setDeadlineColor(textView: TextView, level: Int) = util.PhoneUtil.setColorLevel(textView, level)

    fun setOverdueColor(textView: TextView, level: Int) = util.PhoneUtil.setColorLevel(textView, level)

    fun notifyTaskChanged() = util.PhoneUtil.post(270)

    fun notifyRecordChanged() = util.PhoneUtil.post(271)

    fun notifyTaskListChanged() = util.PhoneUtil.post(271)

    fun notifyTaskCountChanged() = util.PhoneUtil.post(272)
}
