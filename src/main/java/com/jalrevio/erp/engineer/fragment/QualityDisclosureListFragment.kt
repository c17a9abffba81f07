/*
 * Shows one quality, safety or acceptance disclosure task and lets the user close it. After the
 * enter animation ends, the fragment reads its arguments, picks a display label for the task type
 * and wires the buttons, then calls loadDisclosure. A successful load fills the counters, the
 * header, the deadline, the info text and the expandable list, which QualityDisclosureAdapter
 * renders from a shared list plus a Bundle of task flags. Submitting sends the same request body
 * to the close endpoint, then posts event 266 and goes back; event 265 triggers a reload. The
 * arguments must be read before the first load, because the load callback uses workStag,
 * disclosureType and qualityList.
 */
package com.jalrevio.erp.engineer.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.JsonCallback
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.QualityDisclosureAdapter
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QualityDisclosure
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.StringUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import util.PhoneUtil

class QualityDisclosureListFragment : BaseSwipeBackFragment() {

    /**
     * Read from arguments; only index 0 together with onlyRead "1" gets the submit button and
     * detail label.
     */
    private var taskIndex = -1 //存储当前任务的位置
    /**
     * "1" enables submitting here, while "0" is handed to the adapter as read-only true.
     */
    private var onlyRead = ""//存储请求的任务是否只读状态
    private var workTaskType = TaskType.QUALITY_DISCLOSURE//存储任务类型，判断属于哪种交底或者验收
    /**
     * Sent in both the load and the submit request; other classes can read it but not set it.
     */
    var disclosureId = ""//存储当前请求的交底单ID，提交反馈需要用
        private set
    /**
     * totalCount and completeCount come from the last successful load and are compared when
     * submitting at stage "80-100".
     */
    var totalCount = 0//存储总交底/验收质量项数
    var completeCount = 0//存储完成的质量项数
    /**
     * Used as the prefix of the progress text, for example "安全交底    3/5".
     */
    lateinit var disclosureType: String//存储当前交底或验收类型字符串，用于组合顶部
    lateinit var workStag: String//存储上级带过来的工序阶段，仅"80-100"阶段需全部完成才可提交

    lateinit var qualityList: MutableList<MultiItemEntity>//存储质量MultiItemEntity列表
    var adapter: QualityDisclosureAdapter? = null//质量适配器
    /**
     * Must be set by a successful load before explainView is first accessed, since the lazy block
     * reads it.
     */
    lateinit var infomation: String//介绍详情文本，用于详情展示view

    /**
     * Inflated once on first access, and the info text is bound only at that moment.
     */
    val explainView by lazy {
        requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain)
                .inflate().apply {
                    findViewById<TextView>(R.id.tv_quality_detail_desc).text = infomation
                }
    }

    //点击间隔200毫秒的统一点击监听
    private val clickListener by lazy {
        // Shared by every clickable view here; clicks closer than 200 ms apart are handled as one.
        object : ThrottledClickListener(200) {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    // The label text itself holds the expanded state: "全部" means collapsed, so a
                    // tap expands and switches the label to "收起".
                    R.id.tv_quality_explain -> {
                        val tvExolain = requireView().findViewById<TextView>(R.id.tv_quality_explain)
                        if (tvExolain.text.toString() == "全部") {
                            tvExolain.text = "收起"
                            tvExolain.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_quality_detail_up, 0)
                            explainView.visibility = View.VISIBLE
                        } else {
                            tvExolain.text = "全部"
                            tvExolain.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_quality_detail_down, 0)
                            explainView.visibility = View.GONE
                        }
                    }
                    R.id.sb_quality_list_submit -> {
                        // Only stage "80-100" requires every item to be done; for example, totals
                        // 5 and completed 3 toast that 2 items are unfinished and send nothing.
                        if (workStag == "80-100") {
                            if (totalCount == completeCount) {
                                submitDisclosure()
                            }else{
                                val countLack = totalCount-completeCount
                                ToastUtil.toastBottom(StringUtil.joinNonNull("该任务有",countLack,"未完成项，完成后可“提交”闭环"))
                            }
                        }else{
                            submitDisclosure()
                        }
                    }
                    // Tapping the detail label just hides it.
                    R.id.tv_quality_detail_label -> {//任务详情
                        requireView().findViewById<TextView>(R.id.tv_quality_detail_label).visibility = View.GONE
                    }
                    R.id.img_back -> {
                        mActivity.onBackPressed()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The bundle should carry the keys read in onEnterAnimationEnd; missing keys fall back to
         * the defaults there.
         */
        fun newInstance(bundle: Bundle?): QualityDisclosureListFragment {
            val fragment = QualityDisclosureListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "任务详情"
        // A missing index becomes 0, which counts as the first task.
        taskIndex = arguments?.getInt("ENGINEER_TASK_INDEX")?:0
        disclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID")?:""
        onlyRead = arguments?.getString("QUALITY_DISCLOSURE_ONLY_READ")?:""
        workTaskType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE")?:TaskType.QUALITY_DISCLOSURE
        // The default "0-20" means the completion check in submit does not apply.
        workStag = arguments?.getString("ENGINEER_STAGE")?:"0-20"
        // Any type not listed falls back to the label "质量交底".
        disclosureType = when (workTaskType) {
            TaskType.QUALITY_DISCLOSURE -> "质量交底"
            TaskType.SECURITY_DISCLOSURE -> "安全交底"
            TaskType.PROCESS_ACCEPT -> "首检及工序验收"
            TaskType.SECURITY_ACCEPT -> "安全验收"
            TaskType.PREVENTION_QUALITY_PROBLEMS -> "质量通病防范"
            else -> "质量交底"
        }
        // The button is shown and wired only for this case; loadDisclosure enables it after a
        // successful load.
        if (taskIndex == 0&&onlyRead=="1") {
            requireView().findViewById<Button>(R.id.sb_quality_list_submit).setOnClickListener(clickListener)
            requireView().findViewById<Button>(R.id.sb_quality_list_submit).visibility = View.VISIBLE
        }
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_quality_explain).setOnClickListener(clickListener)
        RecyclerHelper.setup(requireView().findViewById<RecyclerView>(R.id.rcv_quality_task_list))
        // Created before loading because the adapter keeps this same instance, and later loads
        // clear and refill it in place.
        qualityList = mutableListOf()
        loadDisclosure()
    }


    /**
     * 收到265事件时重新加载当前交底单
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Other screens post 265 to make this page refetch the current disclosure.
        if (event.code == 265) {
            loadDisclosure()
        }
    }

    /**
     * 质量，安全，通病等防范交底的关闭
     */
    private fun submitDisclosure() {
        // Uses the same request body as loading: the disclosure id and the task type.
        val requestBean = QualityRequestJson.requestQualityDisclosure(disclosureId, workTaskType)
        ApiRequest.submitQualityEndView(mFragment, requestBean, object : JsonCallback<ObjectDataBase<Any>>(mActivity) {
            override fun onError(response: com.lzy.okgo.model.Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }

            override fun onSuccess(response: com.lzy.okgo.model.Response<ObjectDataBase<Any>>?) {
                val data = response?.body()
                // Only code "0" posts 266 and leaves the page; the server message is toasted in
                // both outcomes.
                if (data?.code == "0") {//交底统一提示
                    EventBusUtil.post(Event<Any>(266))//提交闭环成功后发送266事件并返回
                    mActivity.onBackPressed()
                }
                ToastUtil.toastBottom(data?.message)
            }
        })
    }

    /**
     * 加载当前交底单
     */
    @SuppressLint("SetTextI18n")
    private fun loadDisclosure() {
        val requestBean = QualityRequestJson.requestQualityDisclosure(disclosureId, workTaskType)
        ApiRequest.getQualityEndList(mFragment, requestBean, object : JsonCallback<ObjectDataBase<QualityDisclosure>>(mActivity) {
            override fun onError(response: com.lzy.okgo.model.Response<ObjectDataBase<QualityDisclosure>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                // A failed load closes the page instead of showing an empty list.
                mActivity.onBackPressed()
            }

            override fun onSuccess(response: com.lzy.okgo.model.Response<ObjectDataBase<QualityDisclosure>>?) {
                val data = response?.body()
                // Any code other than "0" toasts the message and closes the page.
                if (data?.code == "0") {
                    //当用户拥有提交权限时，展示描述标签并允许提交
                    val item = data.data
                    totalCount = item.totals
                    completeCount = item.completeNum
                    // Same permission check as in onEnterAnimationEnd; here it also shows the
                    // clickable detail label.
                    if (taskIndex == 0 && onlyRead == "1") {
                        requireView().findViewById<TextView>(R.id.tv_quality_detail_label).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_quality_detail_label).setOnClickListener(clickListener)
                        requireView().findViewById<Button>(R.id.sb_quality_list_submit).isEnabled = true
                    }
                    // With completeNum 3 and totals 5 this shows the type label, four spaces, then
                    // "3/5".
                    requireView().findViewById<TextView>(R.id.tv_quality_count).text = StringUtil.joinNonNull(disclosureType,
                            "    ", item.completeNum, "/", item.totals)
                    requireView().findViewById<TextView>(R.id.tv_quality_time).text = item.deadLine
                    // The server's colorLevel is applied to the deadline text.
                    PhoneUtil.setColorLevel(requireView().findViewById<TextView>(R.id.tv_quality_time), item.colorLevel)
                    requireView().findViewById<TextView>(R.id.tv_quality_detail_info).text = item.info
                    infomation = item.info
                    //标记每个父级的最后一个子项，并赋值给可展开列表显示的对应集合
                    for (q in item.fatherItems) {
                        // Each parent's last child is flagged with 1, and sonItems becomes
                        // subItems, which the expandable list displays.
                        q.sonItems[q.sonItems.size - 1].isLastItem = 1
                        q.subItems = q.sonItems
                    }

                    val bundle = Bundle()
                    bundle.putInt("ENGINEER_TASK_INDEX", taskIndex)
                    bundle.putInt("ENGINEER_WORK_TAKS_TYPE", workTaskType)
                    // The flag is inverted: it is true when onlyRead is "0".
                    bundle.putBoolean("QUALITY_DISCLOSURE_ONLY_READ", onlyRead == "0")//onlyRead为"0"时为只读
                    // The server's completion state for this disclosure goes to the adapter.
                    bundle.putInt("DISCLOSURE_COMPLETE", item.isComplete)//当前质量交底单状态
                    bundle.putString("QUALITY_DISCLOSURE_ID", disclosureId)
                    // Clearing and refilling keeps the instance the adapter holds, so
                    // notifyDataSetChanged shows the new items.
                    qualityList.clear()
                    qualityList.addAll(item.fatherItems)
                    // The Bundle reaches the adapter only when it is first created; later reloads
                    // only refresh the data.
                    if (adapter == null) {
                        adapter = QualityDisclosureAdapter(mFragment, qualityList, bundle)
                        requireView().findViewById<RecyclerView>(R.id.rcv_quality_task_list).adapter = adapter
                    } else adapter?.notifyDataSetChanged()
                } else {
                    ToastUtil.toastBottom(data?.message)
                    mActivity.onBackPressed()
                }
            }
        })
    }

    /**
     * Left empty because view setup waits for onEnterAnimationEnd.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

    }


    override fun getLayoutId(): Int = R.layout.fragment_engineer_quality_list

    /**
     * Returning true lets onEventReceived receive event 265.
     */
    override fun usesEventBus(): Boolean = true
}
