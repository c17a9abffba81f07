package com.jalrevio.erp.utils

import com.tencent.mmkv.MMKV

/**
 * The app's key-value store, kept in MMKV's default instance (ErpApp calls MMKV.initialize).
 * A value is read back in the type of the default given for it; an absent key gives the default.
 */
object SpUtil {

    private val store: MMKV
        get() = MMKV.defaultMMKV()

    @JvmStatic
    operator fun get(key: String, defaultValue: Any?): Any? {
        return when (defaultValue) {
            is Boolean -> store.decodeBool(key, defaultValue)
            is Int -> store.decodeInt(key, defaultValue)
            is Long -> store.decodeLong(key, defaultValue)
            is Float -> store.decodeFloat(key, defaultValue)
            is Double -> store.decodeDouble(key, defaultValue)
            else -> store.decodeString(key, defaultValue as String?)
        }
    }

    /**
     * Stores the value by its type; a null value removes the key.
     */
    @JvmStatic
    fun put(key: String, value: Any?) {
        when (value) {
            null -> store.removeValueForKey(key)
            is Boolean -> store.encode(key, value)
            is Int -> store.encode(key, value)
            is Long -> store.encode(key, value)
            is Float -> store.encode(key, value)
            is Double -> store.encode(key, value)
            else -> store.encode(key, value.toString())
        }
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String?): String? = get(key, defaultValue) as String?

    @JvmStatic
    fun getValue(key: String, defaultValue: Any?): Any? = get(key, defaultValue)

    @JvmStatic
    fun getData(key: String, defaultValue: Any?): Any? = get(key, defaultValue)

    @JvmStatic
    fun putString(key: String, value: String?) = put(key, value)

    /**
     * Removes the given keys.
     */
    @JvmStatic
    fun remove(vararg keys: String) = store.removeValuesForKeys(keys)
}
