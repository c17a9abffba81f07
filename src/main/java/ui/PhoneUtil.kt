package ui

import android.widget.TextView

/** The deadline colour of util.PhoneUtil. */
object PhoneUtil {
    fun setColorDate(textView: TextView, level: Int) = util.PhoneUtil.setColorLevel(textView, level)
}
