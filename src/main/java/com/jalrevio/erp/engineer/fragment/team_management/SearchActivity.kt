/*
 * Hosts a SearchRecyclerviewFragment and passes it the project id, the current class id and a list
 * type derived from SEARCH_CLASS_TYPE.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackActivity
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment

/**
 * 进场申请的选择页：SEARCH_CLASS_TYPE 1 班组、2 推斗人、3 考勤班次、5 介绍人、7 细分工种。
 * 列表页选中后以事件 290/291/292/419/421 把 SearchBase 发回进场申请页。
 */
class SearchActivity : BaseSwipeBackActivity() {

    override fun getLayoutId() = R.layout.activity_scan_work_list

    override fun initView(baseView: Bundle?) {
        // Adds the fragment only when none exists yet, so a recreated activity doesn't get a
        // second one.
        if (findFragment(SearchRecyclerviewFragment::class.java) == null) {
            val bundle = Bundle()
            bundle.putString("ENGINEER_PROJECT_ID", intent.getStringExtra("ENGINEER_PROJECT_ID"))
            bundle.putString("TEAM_TEAM_ID", intent.getStringExtra("SEARCH_THIS_CLASS_ID"))
            // Types 5 and 7 become list types 31 and 32, other types pass through unchanged, and a
            // missing extra gives 1.
            bundle.putInt("RECYCLER_SEARCH_TYPE", when (val type = intent.getIntExtra("SEARCH_CLASS_TYPE", 1)) {
                5 -> 31
                7 -> 32
                else -> type
            })
            loadRootFragment(R.id.container, SearchRecyclerviewFragment.newInstance(bundle))
        }
    }

    override fun initData() {
    }
}
