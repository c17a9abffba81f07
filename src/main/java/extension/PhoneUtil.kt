package extension

import android.widget.TextView

/** The deadline colour of util.PhoneUtil. */
object PhoneUtil {
    fun setTextWithColor(textView: TextView, level: Int) = util.PhoneUtil.setColorLevel(textView, level)
}
