package com.jalrevio.erp.utils

/**
 * The same store as [SpUtil], under the name part of the callers use.
 */
object SpHelper {

    @JvmStatic
    fun get(key: String, defaultValue: Any?): Any? = SpUtil[key, defaultValue]

    @JvmStatic
    fun put(key: String, value: Any?) = SpUtil.put(key, value)

    @JvmStatic
    fun getString(key: String, defaultValue: String?): String? = SpUtil.getString(key, defaultValue)

    @JvmStatic
    fun getValue(key: String, defaultValue: Any?): Any? = SpUtil.getValue(key, defaultValue)
}
