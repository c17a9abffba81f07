/*
 * Holds the status, the message and a nullable worker list; each row has ids, name, identity card,
 * admission date and type name.
 */
package com.jalrevio.erp.entity

/**
 * Reply of getWorkerDetailList: the workers of one team.
 */
class WorkTypeTeamDetailBean(val status: Int, val msg: String?, val data: DataBean?) {

    class DataBean(val list: List<ListBean>?) {

        class ListBean(
            val personId: Int,
            val workerId: String?,
            val personName: String?,
            val identityCard: String?,
            val admissionDate: String?,
            val workerTypeName: String?
        )
    }
}
