/*
 * Mutable two-level holder of units and their workers with planned exit dates. Both levels carry
 * an isSelected flag that starts false, and lists stay null until assigned.
 */
package com.jalrevio.erp.engineer.entity

class WorkerLeaveApproveBean {
    var list: List<ListBean>? = null

    class ListBean {
        var unitId = 0
        var unitName: String? = null
        var workerList: List<WorkerListBean>? = null
        var isSelected = false

        class WorkerListBean {
            var personName: String? = null
            var personId = 0
            var workerTypeName: String? = null
            var identityCard: String? = null
            var preExitDate: String? = null
            var isSelected = false
        }
    }
}
