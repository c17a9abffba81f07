package extensions

import android.widget.TextView

/** The deadline colour of util.PhoneUtil, as an extension. */
fun TextView.setColor(level: Int) = util.PhoneUtil.setColorLevel(this, level)
