/*
 * A process-wide holder: init stores the Application as context, and the get and put calls pass
 * straight to SpUtil.
 */
package preference

import android.app.Application
import android.content.Context
import com.jalrevio.erp.utils.SpUtil

/**
 * Holds the application context and reads and writes the app's store ([SpUtil]).
 */
object PreferenceHelper {

    /**
     * Set only by init; reading it before init throws, since it is lateinit.
     */
    lateinit var context: Context

    @JvmStatic
    fun init(application: Application) {
        context = application
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String?): String? = SpUtil.getString(key, defaultValue)

    @JvmStatic
    fun getLong(key: String, defaultValue: Long): Long = SpUtil[key, defaultValue] as Long

    @JvmStatic
    fun putString(key: String, value: String?) = SpUtil.putString(key, value)
}
