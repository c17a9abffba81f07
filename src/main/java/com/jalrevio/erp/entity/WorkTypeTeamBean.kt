package com.jalrevio.erp.entity

import java.io.Serializable

/**
 * Reply of getWorkerTeamList: the teams of one work type in a project. A team row travels to the
 * team's worker list in a Bundle, so it is Serializable.
 */
class WorkTypeTeamBean(val status: Int, val msg: String?, val data: DataBean?) {

    class DataBean(val workTypeName: String, val count: Int, val list: List<ListBean>?) {

        class ListBean(
            val teamId: String?,
            val teamName: String?,
            val allScore: String?,
            val teamCount: Int,
            val mainTeamTypeName: String?,
            val unitStatusName: String?,
            val contactTel: String?
        ) : Serializable
    }
}
