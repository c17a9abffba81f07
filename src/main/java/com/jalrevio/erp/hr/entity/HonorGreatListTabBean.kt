/*
 * Describes tab entries, each with an optional list of children. ChildrensBean repeats the
 * parent's fields but has no childrens list, so the nesting stops at two levels.
 */
package com.jalrevio.erp.hr.entity

class HonorGreatListTabBean {

    var ptCode: String? = null
    var pvStatus: Int = 0
    var pvCode: String? = null
    var pvName: String? = null
    var order: Int = 0
    var remark: String? = null
    var pvStatusName: String? = null
    var childrens: List<ChildrensBean>? = null

    class ChildrensBean {
        var ptCode: String? = null
        var pvStatus: Int = 0
        var pvCode: String? = null
        var pvName: String? = null
        var order: Int = 0
        var remark: String? = null
        var pvStatusName: String? = null
    }
}
