/*
 * Mutable holder for a numeric code, a message and a plain string data payload.
 */
package com.jalrevio.erp.entity

class DataContentBean {
    var code = 0
    var data: String? = null
    var msg: String? = null
}
