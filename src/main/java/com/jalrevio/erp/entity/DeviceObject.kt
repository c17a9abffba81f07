/*
 * Mutable device record; Gson maps the snake_case JSON keys onto the camel-case fields.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so the class also gets a no-argument constructor.
 */
data class DeviceObject(
    @SerializedName("device_id")
    var deviceId: String? = null,
    var alias: String? = null,
    @SerializedName("from_source")
    var fromSource: String? = null,
    @SerializedName("check_code")
    var checkCode: String? = null,
    @SerializedName("account")
    var account: String? = null
)
