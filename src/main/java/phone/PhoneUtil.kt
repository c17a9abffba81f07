package phone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.TextView
import com.jalrevio.erp.app.ErpApp

/**
 * Opens the dialer with a number filled in (the user still places the call), plus the task
 * helpers of util.PhoneUtil that callers reach under this name.
 */
object PhoneUtil {

    fun call(context: Context, phoneNumber: String?) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phoneNumber ?: "")))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun callPhone(context: Context, phoneNumber: String?) = call(context, phoneNumber)

    fun setColorLevel(textView: TextView, level: Int) = util.PhoneUtil.setColorLevel(textView, level)

    /** The check task is done: the task lists reload. */
    fun release() = util.PhoneUtil.post(283)

    fun reset() = util.PhoneUtil.post(270)

    /** A short vibration (50 ms) to confirm a saved entry. */
    fun vibrate() {
        val vibrator = ErpApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(50L, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator?.vibrate(50L)
        }
    }
}
