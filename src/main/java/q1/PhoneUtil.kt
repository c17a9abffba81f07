package q1

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.jalrevio.erp.app.ErpApp

/** A short vibration (50 ms) to confirm a saved entry. */
object PhoneUtil {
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
