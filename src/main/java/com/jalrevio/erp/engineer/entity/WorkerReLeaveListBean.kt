/*
 * Holds one page of worker records: a total count and a unit name next to a nullable list of
 * ListBean rows. Only the rows are Parcelable, so single rows can travel in a Bundle or Intent but
 * the outer holder cannot.
 */
package com.jalrevio.erp.engineer.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

class WorkerReLeaveListBean {

    var count: Int = 0
    var unit_name: String? = null
    /**
     * A null list and an empty list are separate states, so callers must check for null before
     * iterating.
     */
    var list: List<ListBean>? = null

    /**
     * The generated Parcelable code covers every constructor property, isSelected included, so the
     * flag survives parcelling. leader_tel is written as a raw value, so what it holds must be a
     * type Parcel.writeValue accepts.
     */
    @Parcelize
    class ListBean(

        var contract_code: String? = null,

        var contract_id: String? = null,
        var admission_date: String? = null,
        var Sex: Int = 0,
        var identity_card: String? = null,
        var general_name: String? = null,
        var work_group_name: String? = null,
        var address: String? = null,
        var bank_card_no: String? = null,
        var phone_number: String? = null,
        var age: Int = 0,
        var person_id: Int = 0,
        var worker_id: Int = 0,
        var work_type: String? = null,
        var person_name: String? = null,
        var unit_id: Int = 0,
        var unit_name: String? = null,
        var leader_id: Int = 0,
        var leader_type: Int = 0,
        var leader_type_code: String? = null,
        var leader_type_name: String? = null,
        var leader_name: String? = null,
        var contract_name: String? = null,
        var fdd_state_name: String? = null,
        var fdd_state: Int = 0,
        var is_kq_exception: Int = 0,
        var worker_type_name: String? = null,
        var pre_exit_date: String? = null,
        var exit_date: String? = null,
        var status_name: String? = null,
        var exit_status_name: String? = null,
        var contract_type: String? = null,
        var sub_worker_type_name: String? = null,
        var leader_tel: @RawValue Any? = null,
        var checkInMsg: String? = null,
        var class_date: String? = null,
        var isSelected: Boolean = false,
    ) : Parcelable
}
