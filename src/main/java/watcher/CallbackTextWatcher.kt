/*
 * A TextWatcher that forwards onTextChanged and afterTextChanged to lambdas stored by the
 * setCallback overloads. beforeTextChanged does nothing, and a callback left unset is simply
 * skipped.
 */
package watcher

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher whose callbacks are lambdas. The one-argument forms all set the after-change
 * callback; the four-argument setCallback sets the on-change one.
 */
open class CallbackTextWatcher : TextWatcher {
    private var afterChanged: ((Editable?) -> Unit)? = null
    private var textChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    /**
     * Each call replaces the earlier after-change callback, and all four alias methods below end
     * here, so the last one called wins.
     */
    fun setCallback(callback: (Editable?) -> Unit) {
        afterChanged = callback
    }

    fun setCallback(callback: (CharSequence?, Int, Int, Int) -> Unit) {
        textChanged = callback
    }

    fun setAfterTextChanged(callback: (Editable?) -> Unit) = setCallback(callback)

    fun afterTextChanged(callback: (Editable?) -> Unit) = setCallback(callback)

    fun onAfterChanged(callback: (Editable?) -> Unit) = setCallback(callback)

    fun onAfterTextChanged(callback: (Editable?) -> Unit) = setCallback(callback)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        textChanged?.invoke(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {
        afterChanged?.invoke(s)
    }
}
