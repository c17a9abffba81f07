/*
 * Holds a typed node with its own id, a parent id, an order and three generic attribute strings,
 * each mutable with defaults.
 */
package com.jalrevio.erp.entity

class AuditNode {
    var attribute1: String? = null
    var attribute2: String? = null
    var attribute3: String? = null
    var memo: String? = null
    var orderId: Int = 0
    var parentId: Int = 0
    var typeCode: String? = null
    var typeId: Int = 0
    var typeName: String? = null
    var attribute2Name: String? = null
}
