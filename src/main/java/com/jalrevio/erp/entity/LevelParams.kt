/*
 * Mutable holder of type and parent ids, codes, names and three attributes; numbers default to 0.
 */
package com.jalrevio.erp.entity

class LevelParams {
    var attribute1: String? = null
    var attribute2: String? = null
    var attribute3: String? = null
    var isDel: Any? = null
    var listDetail: Any? = null
    var orderId = 0
    var parentId = 0
    var typeCode: String? = null
    var typeId = 0
    var typeName: String? = null
}
