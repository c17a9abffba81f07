/*
 * Loads, shows and saves how one opportunity's achievement and cost shares are split among its
 * members. The opportunity id is read from the arguments in initView. After the enter animation
 * ends, the list and click handlers are set up and the splits are fetched on the IO dispatcher.
 * The results fill the shared splits list and the two totals drawn by showTotal. Switch clicks
 * rewrite memberType on the clicked row and reset it on other rows, and onSubmitClick validates
 * the data before saving it and returning.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.market.adapter.PerformanceSplitAdapter
import com.jalrevio.erp.market.entity.PerformanceSplit
import com.jalrevio.erp.market.entity.PerformanceSplitObject
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton
import api.ApiRequests
import api.LogApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PerformanceSplitFragment : BaseFragment() {

    /**
     * Read once in initView; a null or blank id only triggers a toast, and the load request still
     * runs with it.
     */
    private var opportunityId: String? = null
    /**
     * These hold the last values passed to showTotal. If the load returns no details they stay
     * 0.0, so every submit fails the 100% check.
     */
    private var achievementTotal = 0.0
    private var costTotal = 0.0

    /**
     * The adapter holds this same list, so additions and memberType changes made here appear after
     * the matching notify call.
     */
    private val splits: MutableList<PerformanceSplit> = mutableListOf()
    /**
     * Holds the position of the last row whose switch was clicked, or -1 before any click.
     * onItemChildClick uses it to choose which other row to reset.
     */
    private var selectedPosition = -1

    // 颜色资源 id
    private val labelColor = R.color.span_label_gray
    private val warnColor = R.color.text_warn_red
    private val fullColor = R.color.split_full_green
    /**
     * Converted once, when the fragment is constructed, and used for both the label span and the
     * value span.
     */
    private val textSize = ScreenUtils.spToPx(14f)

    companion object {
        // The bundle is stored as given. initView expects the opportunity id under the key
        // "MARKET_CLUE_OPPORTUNITY_ID".
        fun newInstance(arguments: Bundle?) = PerformanceSplitFragment().apply {
            this.arguments = arguments
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_performance_split

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        opportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
        if (opportunityId.isNullOrBlank()) {
            ToastUtil.toastBottom("未获取到商机id")
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_title).text = "业绩分割"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener { onBackClick(it) }
        requireView().findViewById<ShapeButton>(R.id.sb_submit_performance)
            .setOnClickListener { onSubmitClick(it) }

        RecyclerViewUtil.initRecyclerView(
            requireView().findViewById<RecyclerView>(
                R.id.rcv_performance_split
            )
        )
        // Because the adapter wraps splits directly, the rows loaded later only need
        // notifyDataSetChanged.
        val splitAdapter = PerformanceSplitAdapter(this, splits)
        splitAdapter.setEmptyView(
            R.layout.view_empty,
            requireView().findViewById<RecyclerView>(R.id.rcv_performance_split).parent as ViewGroup
        )
        requireView().findViewById<RecyclerView>(R.id.rcv_performance_split).adapter = splitAdapter
        splitAdapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }

        // The request runs on the IO dispatcher while the loading dialog shows. The code after
        // withContext resumes in lifecycleScope, where views and splits are updated.
        lifecycleScope.launch {
            showLoading()
            val response =
                withContext(Dispatchers.IO) { ApiRequests.getPerformanceSplit(mFragment, opportunityId) }
            dismissLoadingDialog()
            // Only the code "200" counts as success. Any other code shows the server message and
            // leaves the list and totals unchanged.
            if ("200" == response.code) {
                val details = (response.data as PerformanceSplitObject).details
                if (!details.isNullOrEmpty()) {
                    splits.addAll(details)
                    splitAdapter.notifyDataSetChanged()
                    var achievementPercentageTotal = 0.0
                    var costPercentageTotal = 0.0
                    details.forEach { item ->
                        val percent = item.achievementPercentShow
                        if (!percent.isNullOrBlank()) {
                            achievementPercentageTotal += percent.toDouble()
                        }
                        val cost = item.costPercentShow
                        if (!cost.isNullOrBlank()) {
                            costPercentageTotal += cost.toDouble()
                        }
                    }
                    showTotal(1, achievementPercentageTotal)
                    showTotal(2, costPercentageTotal)
                }
            } else {
                ToastUtil.toastBottom(response.message)
            }
        }
    }

    private fun onBackClick(view: View) {
        mActivity.onBackPressed()
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as PerformanceSplit
        when (view.id) {
            R.id.cbMainSaleman -> {
                val switch = view as SwitchCompat
                // The switch's new state decides this row's memberType: 18114 when checked, 18115
                // when unchecked.
                if (switch.isChecked) {
                    item.memberType = 18114
                } else {
                    item.memberType = 18115
                }

                // 当前没有其他点击
                if (selectedPosition == -1) {
                    // 打开开关就需要关闭其他开关
                    if (switch.isChecked) {
                        // 遍历所有数据，取消负责人
                        splits.forEachIndexed { index, it ->
                            if (item.memberId != it.memberId) {
                                // On the first click, turning a switch on resets every other row
                                // that holds 18114. Rows are matched by memberId rather than by
                                // position.
                                if (it.memberType == 18114) {
                                    it.memberType = 18115
                                    adapter.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                } else {
                    // After the first click, only the last clicked row is reset, and only if it
                    // differs from this one, whether this switch went on or off. For example,
                    // clicking row 2 and then row 0 sets splits[2] to 18115 and refreshes row 2.
                    if (selectedPosition != position) {
                        splits[selectedPosition].memberType = 18115
                        adapter.notifyItemChanged(selectedPosition)
                    }
                }
                // This is recorded even when the switch was turned off, so a later click on
                // another row still resets this one.
                selectedPosition = position
            }
        }
    }

    private fun onSubmitClick(view: View) {
        // The checks run in this order: duties, principal, achievement total, cost total. The
        // first failure shows a toast and returns, and a blank duty on any row ends the loop
        // before the principal is checked.
        var noMainPrincipal = true
        for (split in splits) {
            if (split.memberDuty.isNullOrBlank()) {
                ToastUtil.toastBottom("所有成员的职责描述不能为空")
                return
            }

            // 18114 为负责人
            if (split.memberType == 18114) {
                noMainPrincipal = false
            }
        }

        if (noMainPrincipal) {
            ToastUtil.toastBottom("请选择负责人")
            return
        }

        // The value last passed to showTotal is compared after rounding to two decimals, as used
        // for the colour.
        if (Math.round(achievementTotal * 100) != 10000L) {
            ToastUtil.toastBottom("分配比例必须为100%")
            return
        }

        if (Math.round(costTotal * 100) != 10000L) {
            ToastUtil.toastBottom("费用比例必须为100%")
            return
        }

        // The object is built from the live splits list, so it carries every memberType and share
        // edited through the adapter.
        val splitObject = PerformanceSplitObject(splits, opportunityId)
        LogApi.recordLog(ErpApp.getAppContext(), LogModuleBean.getLogJson("", "业绩分割"))
        lifecycleScope.launch {
            showLoading()
            val response =
                withContext(Dispatchers.IO) {
                    ApiRequests.saveMemberAchievement(mFragment, GsonUtil.toJson(splitObject))
                }
            dismissLoadingDialog()
            // On "200", an Event with 389 is posted and the activity goes back. The server message
            // is shown in either case.
            if ("200" == response.code) {
                EventBus.post(Event<Any>(389))
                mActivity.onBackPressed()
            }

            ToastUtil.toastBottom(response.message)
        }
    }

    fun showTotal(index: Int, total: Double) {
        // The total is rounded to two decimals, so only a shown 100.00 uses fullColor.
        val color = if (Math.round(total * 100) == 10000L) fullColor else warnColor
        val mString = "${NumberUtils.formatTwoDecimalsString(total.toString())}%"
        // Index 1 stores the achievement total and updates its TextView; any other index stores
        // the cost total.
        if (1 == index) {
            achievementTotal = total
            val builder = SpanTextBuilder.buildColoredText(
                "业绩比例合计：",
                labelColor,
                textSize,
                mString,
                color,
                textSize
            )
            requireView().findViewById<TextView>(R.id.tv_performance_total).text = builder
        } else {
            costTotal = total
            val builder = SpanTextBuilder.buildColoredText(
                "费用比例合计：",
                labelColor,
                textSize,
                mString,
                color,
                textSize
            )
            requireView().findViewById<TextView>(R.id.tv_cost_total).text = builder
        }
    }
}
