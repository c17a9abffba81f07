/*
 * Holds an errno code, error text and content, each mutable with defaults.
 */
package com.jalrevio.erp.entity

class AsrResult {
    var errno: Int = 0
    var error: String? = null
    var content: String? = null
}
