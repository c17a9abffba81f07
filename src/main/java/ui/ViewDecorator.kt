package ui

import android.graphics.Paint
import android.widget.TextView

/**
 * Gives a clickable text the look of a link: underlined.
 */
object ViewDecorator {
    fun decorate(textView: TextView) {
        textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
}
