/*
 * Routes clicks on the team detail screen to their actions. It reads projectId, teamInfo and
 * leaderId from the owning TeamDetailFragment when the click happens, so the search screen gets
 * the most recently picked leader. Back goes through the activity. The leader count opens
 * SimpleBeanFragment with type 6 for the team's unit. The search text opens WorkerSearchFragment.
 * The phone icon passes the team's telephone to PhoneUtil.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.utils.ThrottledClickListener
import phone.PhoneUtil

class TeamDetailClickListener(val fragment: TeamDetailFragment) : ThrottledClickListener() {

    override fun onThrottledClick(v: View) {
        // Views with any other id fall through with no action.
        when (v.id) {
            R.id.img_back -> fragment.requireActivity().onBackPressed()
            R.id.tv_team_leader_count -> {
                fragment.start(SimpleBeanFragment.newInstance(Bundle().apply {
                    putString("ENGINEER_PROJECT_ID", fragment.projectId)
                    putInt("SIMPLE_BEAN_TYPE", 6)
                    putString("WORKER_UNIT_ID", fragment.teamInfo?.unitId)
                }))
            }
            R.id.tv_team_detail_search -> {
                fragment.start(WorkerSearchFragment.newInstance(Bundle().apply {
                    putString("ENGINEER_PROJECT_ID", fragment.projectId)
                    putString("WORKER_UNIT_ID", fragment.teamInfo?.unitId)
                    putString("WORKER_LEADER_ID", fragment.leaderId)
                    putString("EXTRA_WORKER_TYPE", ConstForEngineer.TYPE_WORKER_TEAM)
                }))
            }
            R.id.img_team_phone -> {
                PhoneUtil.callPhone(fragment.requireActivity(), fragment.teamInfo?.telephone)
            }
        }
    }
}
