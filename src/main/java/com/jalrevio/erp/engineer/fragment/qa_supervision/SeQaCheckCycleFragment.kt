/*
 * Shows the list of check cycles through a CheckCycleListView. Tapping a cycle posts an event
 * carrying that CheckCycle and then closes the page. The event code tells receivers whether the
 * cycle is for a quality check or another task type.
 */
package com.jalrevio.erp.engineer.fragment.qa_supervision

import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.CheckCycle
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import kotlinx.android.synthetic.main.fragment_se_qa_check_cycle.*
import app.engineer.ui.CheckCycleListView

class SeQaCheckCycleFragment : BaseSwipeBackFragment() {

    companion object {
        fun newInstance(bundle: Bundle?): SeQaCheckCycleFragment {
            val fragment = SeQaCheckCycleFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Lazy because it needs bsrl_security_check_cycle, which exists only once the view is created.
     * It is first accessed in onEnterAnimationEnd.
     */
    private val presenter by lazy {
        CheckCycleListView(
            _mActivity, bsrl_security_check_cycle,
            arguments
        )
    }

    override fun getLayoutId(): Int = R.layout.fragment_se_qa_check_cycle

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_title.text = "切换周期检查"
        img_back.setOnClickListener { onBackClick(it) }
        RecyclerViewUtil.initRefreshRecyclerView(bsrl_security_check_cycle.recyclerView)
        // Items are cast to CheckCycle, so the presenter's adapter must hold only CheckCycle
        // items.
        presenter.adapter.setOnItemClickListener { adapter, view, position ->
            val cycle = adapter.getItem(position) as CheckCycle
            val eventBus = com.jalrevio.erp.entity.Event<Any>()
            eventBus.date = cycle
            // getInt returns 0 for a missing key, so the QUALITY_CHECK default applies only when
            // arguments is null. QUALITY_CHECK posts code 306, and every other type posts 305.
            val taskType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE")?:TaskType.QUALITY_CHECK
            if (taskType == TaskType.QUALITY_CHECK){
                eventBus.code = 306
            } else {
                eventBus.code = 305
            }
            // The event is posted before onBackPressed, so a listener on the previous screen
            // receives it as this page closes.
            EventBusUtil.post(eventBus)
            _mActivity.onBackPressed()
        }
    }

    private fun onBackClick(view: View) {
        _mActivity.onBackPressed()
    }
}
