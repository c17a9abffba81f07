/*
 * Shows quality-check issue statistics: a list driven by CheckStatisticAdapter plus three count
 * labels (total, closed, unclosed). The adapter is built lazily from the swipe-refresh layout and
 * the fragment arguments, and the counts arrive separately as an event-bus event with code 307
 * carrying a QualityRes. Tapping a list row opens QualityCheckRectifyFragment for that row's
 * indexViewId.
 */
package com.jalrevio.erp.engineer.fragment.qa_supervision

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.engineer.ui.CheckStatisticAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.CheckStatistic
import com.jalrevio.erp.engineer.entity.QualityRes
import com.jalrevio.erp.engineer.fragment.QualityCheckRectifyFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout

/**
 * 问题统计
 */
class SeQaCheckStatisticFragment : BaseSwipeBackFragment() {
    companion object {
        fun newInstance(bundle: Bundle?) :SeQaCheckStatisticFragment{
            val fragment =SeQaCheckStatisticFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    //Adapter持有
    private val presenter:CheckStatisticAdapter by lazy {
        CheckStatisticAdapter(_mActivity,
                view?.findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_security_check_statistic)!!,arguments)
    }

    override fun initView(view: View, bundle: Bundle?) {
    }
    override fun getLayoutId(): Int = R.layout.fragment_se_qa_check_statistic
    /**
     * Wiring waits until the enter animation ends. Reading presenter.adapter here is what creates
     * the adapter.
     */
    override fun onEnterAnimationEnd(bundle: Bundle?) {
        super.onEnterAnimationEnd(bundle)
        view?.findViewById<TextView>(R.id.tv_title)!!.text="问题统计"
        view?.findViewById<ImageView>(R.id.img_back)!!.setOnClickListener { onBackClick(it) }
        presenter.adapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
    }
    /**
     * Must return true, or onEventReceived never gets the 307 count event.
     */
    override fun usesEventBus(): Boolean = true
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when(event.code){
            307->{
                // The 307 payload must be a QualityRes; any other type throws ClassCastException.
                val countStatistic = event.date as QualityRes
                // Each label is a bold 18sp count, a line break, then a 14sp gray unit label. Only
                // the unclosed count uses red.
                val titleGrey =SpanTextBuilder.buildOptionalBoldText(true,countStatistic.allCount,
                        android.R.color.black,ScreenUtils.spToPx(18f),"\n总数(个)",R.color.span_label_gray,ScreenUtils.spToPx(14f))
                // Requires the fragment's view to exist when the event is delivered.
                view!!.findViewById<TextView>(R.id.tv_check_all)!!.text =titleGrey

                val titleGreen =SpanTextBuilder.buildOptionalBoldText(true,countStatistic.closedCount,
                        android.R.color.black,ScreenUtils.spToPx(18f),"\n已闭环(个)",R.color.span_label_gray,ScreenUtils.spToPx(14f))
                view!!.findViewById<TextView>(R.id.tv_check_closed)!!.text =titleGreen

                val titleRed =SpanTextBuilder.buildOptionalBoldText(true,countStatistic.unclosedCount,
                        android.R.color.holo_red_dark,ScreenUtils.spToPx(18f),"\n未闭环(个)",R.color.span_label_gray,ScreenUtils.spToPx(14f))
                view!!.findViewById<TextView>(R.id.tv_check_open)!!.text =titleRed
            }
            else->{
            }
        }
    }

    private fun onBackClick(view: View) {
        _mActivity.onBackPressed()
    }

    /**
     * @see [CheckStatistic]
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter!!.getItem(position)
        // Every row is expected to hold a CheckStatistic.
        val checkStatistic = item as CheckStatistic
        val bundle = Bundle()
        // Rectify type 5 and the row's indexViewId together tell the pushed fragment what to show.
        bundle.putInt("ENGINEER_RECTIFY_TYPE",5)
        bundle.putString("QUALITY_DISCLOSURE_ID",checkStatistic.indexViewId)
        start(QualityCheckRectifyFragment.newInstance(bundle))
    }
}
