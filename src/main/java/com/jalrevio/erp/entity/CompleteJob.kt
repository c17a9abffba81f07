/*
 * Mutable record in which id and sortId start at 0 and name and code start at null.
 */
package com.jalrevio.erp.entity

class CompleteJob {
    var id = 0
    var name: String? = null
    var code: String? = null
    var sortId = 0
}
