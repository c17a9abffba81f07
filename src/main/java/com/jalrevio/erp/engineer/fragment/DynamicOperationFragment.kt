/*
 * Shows the detail of one task. When the enter animation ends, it reads the project, disclosure
 * and task values from the arguments, wires the title and explain clicks, attaches the loss
 * adapter and requests the detail. A reply with code "0" is stored in operation and pushed into
 * the views by refreshViews. Any other reply, or a request error, shows a toast and leaves the
 * page through the activity's back handling. The explain panel sits in a view stub and is inflated
 * on the first expand.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.LossInfoAdapter
import com.jalrevio.erp.engineer.entity.DynamicOperation
import com.jalrevio.erp.engineer.entity.LossInfo
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import extensions.setColor

class DynamicOperationFragment : BaseSwipeBackFragment() {

    /**
     * The adapter holds the same list instance as lossInfoList, so changes made in place to that
     * list show up after notifyDataSetChanged.
     */
    val adapter by lazy { LossInfoAdapter(lossInfoList) }

    companion object {
        /**
         * The arguments are read later in onEnterAnimationEnd under "QUALITY_DISCLOSURE_ID",
         * "ENGINEER_TASK_NAME", "ENGINEER_WORK_TAKS_TYPE" and "ENGINEER_PROJECT_ID".
         */
        fun newInstance(bundle: Bundle): DynamicOperationFragment {
            val mFragment = DynamicOperationFragment()
            mFragment.arguments = bundle
            return mFragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic_operation
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * Setup runs here, not in initView, so the clicks and the request start only after the enter
     * animation finishes. With no arguments at all, the strings fall back to empty and the type to
     * 0. loadDetail must come after the reads of projectId and disclosureId because it builds its
     * parameters from them.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "任务详情"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_task_explain).setOnClickListener(clickListener)
        disclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        taskName = arguments?.getString("ENGINEER_TASK_NAME") ?: ""  //节点名称
        taskType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0

        projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        requireView().findViewById<TextView>(R.id.tv_label).text = taskName

        requireView().findViewById<RecyclerView>(R.id.rv_loss_info).apply {
            RecyclerViewUtil.setupRecyclerView(this)
            adapter = this@DynamicOperationFragment.adapter
        }
        //获取数据
        loadDetail()
    }


    /**
     * Called only from the success callback. Every value is read through the nullable operation,
     * so a null data field gives null texts instead of throwing.
     */
    private fun refreshViews() {
        //初始化部分View的数据
        requireView().findViewById<TextView>(R.id.tv_task_detail_info).text = operation?.info
        info = operation?.info
        // Before the stub is inflated this lookup can return null, so the safe call skips it; once
        // the panel exists, its text follows the new info.
        requireView().findViewById<TextView>(R.id.tv_field_2)?.text = info
        //截至日期
        requireView().findViewById<TextView>(R.id.tv_deadLine).apply {
            // color arrives as a string and is applied only when it parses as an Int; for example
            // "abc" leaves the current color unchanged.
            operation?.color?.toIntOrNull()?.let { setColor(it) }
            text = operation?.overdueDays
        }

        requireView().findViewById<TextView>(R.id.tv_label).text = taskName

        //cs_manage_cost
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_manage_cost).apply {
            setRightText(operation?.baseInfo?.manageFeeValue)
        }

        //风控等级
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_risk_level).apply {
            setRightText(operation?.baseInfo?.colorName)
            // colorId 1, 2 and 3 map to red, blue and text_999999. Any other value, including
            // null, keeps whatever color the row already had.
            when (operation?.baseInfo?.colorId) {
                1 -> {
                    setRightColor(R.color.red)
                }
                2 -> {
                    setRightColor(R.color.blue)
                }
                3 -> {
                    setRightColor(R.color.text_999999)
                }
            }
        }

        //计税规则
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_tax_style).apply {
            setRightText(operation?.baseInfo?.taxMethod)
        }
        //当operation不为null 且 损益信息不为空
        if (operation?.lossInfo!=null && operation?.lossInfo?.isNotEmpty() == true) {
            lossInfoList.clear()
            lossInfoList.addAll(operation?.lossInfo!!)
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * The stub is inflated only on first expansion and lazy keeps it from being inflated twice.
     * The explanation text is copied from info at that moment and refreshed in refreshViews when
     * the detail arrives.
     */
    val explainView: View by lazy {
        requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain).let {
            it.inflate().apply {
                findViewById<TextView>(R.id.tv_field_2).text = info
            }
        }
    }

    var operation: DynamicOperation? = null

    private var taskType: Int = 0   //节点类型
    private var taskName = ""   //节点名称
    private var projectId = "" //项目Id
    private var disclosureId = ""  //清单id
    var info: String? = ""

    val lossInfoList: MutableList<LossInfo> by lazy {
        mutableListOf<LossInfo>()
    }


    private fun loadDetail() {
        // Built from projectId and disclosureId, which are empty strings when the arguments lacked
        // them.
        val param = QualityRequestJson.dynamicJson(projectId, disclosureId)
        ApiRequest.getBusinessPlanData(currentFragment, param, object :
            JsonCallback<ObjectDataBase<DynamicOperation>>(mActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<DynamicOperation>>?) {
                val result = response?.body()
                // Only code "0" counts as success. Inside this branch result is non-null, because
                // a null result fails the comparison with "0".
                if (result?.code == "0") {
                    operation = result.data
                    //刷新界面
                    refreshViews()
                } else {
                    //显示错误信息
                    ToastUtil.toastBottom(result?.message)
                    // The page closes on any non-zero code, so no half-filled detail stays on
                    // screen.
                    mActivity.onBackPressed()
                }
            }

            override fun onError(response: Response<ObjectDataBase<DynamicOperation>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                mActivity.onBackPressed()
            }
        })
    }

    /**
     * It keeps a reference to this fragment so the click handler can reach its activity and views.
     */
    private val clickListener: ThrottledClickListener by lazy { ExplainClickListener(this@DynamicOperationFragment) }

    /**
     * Passes 200 to ThrottledClickListener, which hands clicks to onThrottledClick. One instance
     * serves both the back icon and the explain label, told apart by view id.
     */
    private class ExplainClickListener(val mFragment:DynamicOperationFragment): ThrottledClickListener(200) {


        override fun onThrottledClick(v: View) {
            when (v.id) {
                R.id.iv_title_left -> {
                    //点击了返回按钮
                    mFragment.mActivity.onBackPressed()
                }

                R.id.tv_task_explain -> {
                    //点击了任务说明 展开或收起说明
                    with(mFragment.requireView().findViewById<TextView>(R.id.tv_task_explain)) {
                        // The label's own text holds the toggle state. "全部" means collapsed, so a
                        // click expands the panel and switches to "收起"; any other text collapses
                        // it. The first expand reads explainView and so inflates the stub.
                        if (text.toString() == "全部") {
                            text = "收起"
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_open, 0)
                            mFragment.explainView.visibility = View.VISIBLE
                        } else {
                            text = "全部"
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_close, 0)
                            mFragment.explainView.visibility = View.GONE
                        }
                    }
                }

            }
        }
    }
}
